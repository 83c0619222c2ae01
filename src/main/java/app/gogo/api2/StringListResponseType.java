/*
 * Jackson type token for a Response whose data is a List of String.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;

import java.util.List;

public final class StringListResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<List<String>>> {
}
