package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseNotifications;

public final class NotificationsResponseType extends c.d.a.b.s.b_2<Response<ResponseNotifications>> {
}
