package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseSession;

public final class SessionResponseTypeB extends c.d.a.b.s.b_2<Response<ResponseSession>> {
}
