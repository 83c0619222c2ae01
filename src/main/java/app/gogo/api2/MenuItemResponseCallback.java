package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseMenuItem;

public final class MenuItemResponseCallback extends c.d.a.b.s.b_2<Response<ResponseMenuItem>>
{
}
