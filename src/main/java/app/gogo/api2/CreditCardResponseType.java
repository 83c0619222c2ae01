package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseCreditCard;

public final class CreditCardResponseType extends c.d.a.b.s.b_2<Response<ResponseCreditCard>> {
}
