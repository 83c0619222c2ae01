package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseSaveProfile;

public final class SaveProfileResponseType extends c.d.a.b.s.b_2<Response<ResponseSaveProfile>> {
}
