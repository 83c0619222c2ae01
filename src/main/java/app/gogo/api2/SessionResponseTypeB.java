/*
 * Jackson type token with the same Response<ResponseSession> target as SessionResponseTypeA.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseSession;

public final class SessionResponseTypeB extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseSession>> {
}
