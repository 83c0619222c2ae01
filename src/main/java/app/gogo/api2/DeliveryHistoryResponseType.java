package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseDeliveryHistory;

import java.util.ArrayList;

public final class DeliveryHistoryResponseType extends c.d.a.b.s.b_2<Response<ArrayList<ResponseDeliveryHistory>>> {
}
