package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.CommissionBean;

public final class CommissionResponseType extends c.d.a.b.s.b_2<Response<CommissionBean>> {
}
