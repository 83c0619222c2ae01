/*
 * Jackson type token for a Response whose data is a ResponseList of ResponseNearbyDeliveries.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseList;
import com.garsator.gogo.response.ResponseNearbyDeliveries;

public final class NearbyDeliveriesResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseList<ResponseNearbyDeliveries>>> {
}
