package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseCreditCard;
import com.garsator.gogo.response.ResponseList;

public final class CreditCardListResponseType extends c.d.a.b.s.b_2<Response<ResponseList<ResponseCreditCard>>> {
}
