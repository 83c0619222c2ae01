package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseList;
import com.garsator.gogo.response.ResponseNearbyDeliveries;

public final class NearbyDeliveriesResponseType extends c.d.a.b.s.b_2<Response<ResponseList<ResponseNearbyDeliveries>>> {
}
