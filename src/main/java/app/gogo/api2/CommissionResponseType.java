/*
 * Jackson type token that reads a Response whose data is a CommissionBean.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.CommissionBean;

public final class CommissionResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<CommissionBean>> {
}
