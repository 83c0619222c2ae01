/*
 * Jackson type token for a Response whose data is a ResponseList of ResponseCreditCard items.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseCreditCard;
import com.garsator.gogo.response.ResponseList;

public final class CreditCardListResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseList<ResponseCreditCard>>> {
}
