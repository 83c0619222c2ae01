package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseGetStatus;

public final class GetStatusResponseType extends c.d.a.b.s.b_2<Response<ResponseGetStatus>> {
}
