/*
 * Jackson type token that keeps Response<ResponseCountries> generic information for deserializing.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseCountries;

public final class CountriesResponseCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseCountries>>
{
}
