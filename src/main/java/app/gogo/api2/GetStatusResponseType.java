/*
 * Jackson type token that reads a Response carrying one ResponseGetStatus.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseGetStatus;

public final class GetStatusResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseGetStatus>> {
}
