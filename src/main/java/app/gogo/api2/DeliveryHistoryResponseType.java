/*
 * Jackson type token for a Response whose data is an ArrayList of ResponseDeliveryHistory entries.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseDeliveryHistory;

import java.util.ArrayList;

public final class DeliveryHistoryResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ArrayList<ResponseDeliveryHistory>>> {
}
