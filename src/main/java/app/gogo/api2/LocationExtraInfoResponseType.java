package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseLocationExtraInfo;

public final class LocationExtraInfoResponseType extends c.d.a.b.s.b_2<Response<ResponseLocationExtraInfo>> {
}
