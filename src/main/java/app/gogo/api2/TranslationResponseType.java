/*
 * Jackson type token that reads a Response carrying ResponseTranslation.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseTranslation;

public final class TranslationResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseTranslation>> {
}
