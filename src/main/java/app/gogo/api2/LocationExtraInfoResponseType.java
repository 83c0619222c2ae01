/*
 * Jackson type token that reads a Response carrying ResponseLocationExtraInfo.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseLocationExtraInfo;

public final class LocationExtraInfoResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseLocationExtraInfo>> {
}
