/*
 * Jackson type token that reads a Response carrying ResponseNotifications.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseNotifications;

public final class NotificationsResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseNotifications>> {
}
