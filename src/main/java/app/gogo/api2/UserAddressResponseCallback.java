/*
 * Jackson type token that keeps Response<ResponseUserAddress> generic information for
 * deserializing.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseUserAddress;

public final class UserAddressResponseCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseUserAddress>>
{
}
