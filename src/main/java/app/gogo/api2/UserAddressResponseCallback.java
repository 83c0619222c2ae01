package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseUserAddress;

public final class UserAddressResponseCallback extends c.d.a.b.s.b_2<Response<ResponseUserAddress>>
{
}
