/*
 * Jackson type token that reads a Response carrying one ResponseCreditCard.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseCreditCard;

public final class CreditCardResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseCreditCard>> {
}
