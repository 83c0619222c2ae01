/*
 * Jackson type token that reads a Response carrying ResponseSaveProfile.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseSaveProfile;

public final class SaveProfileResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseSaveProfile>> {
}
