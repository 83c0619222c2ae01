/*
 * Another Jackson type token for a Response carrying a ResponseSession.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseSession;

public final class SessionResponseTypeC extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseSession>> {
}
