/*
 * Jackson type token for a Response whose data is an ArrayList of ResponseGetStatus.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseGetStatus;

import java.util.ArrayList;

public final class GetStatusListResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ArrayList<ResponseGetStatus>>> {
}
