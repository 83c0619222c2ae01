/*
 * Jackson TypeReference that keeps the generic type Response<ResponseAllProducts> for
 * deserialization.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseAllProducts;

public final class AllProductsResponseType extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseAllProducts>> {
}
