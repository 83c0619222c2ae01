package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseAllProducts;

public final class AllProductsResponseType extends c.d.a.b.s.b_2<Response<ResponseAllProducts>> {
}
