/*
 * Jackson type token whose target is a Response of Void.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;

public final class VoidResponseTypeF extends com.fasterxml.jackson.core.type.TypeReference<Response<Void>> {
}
