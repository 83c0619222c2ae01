/*
 * Jackson type token that reads a Response carrying ResponseStatusV2.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseStatusV2;

public final class StatusV2ResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseStatusV2>> {
}
