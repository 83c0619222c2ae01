package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseStatusV2;

public final class StatusV2ResponseType extends c.d.a.b.s.b_2<Response<ResponseStatusV2>> {
}
