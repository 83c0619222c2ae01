/*
 * Jackson type token for a Response whose data is a List of ResponseDriverCombo.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseDriverCombo;

import java.util.List;

public final class DriverComboListResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<List<ResponseDriverCombo>>> {
}
