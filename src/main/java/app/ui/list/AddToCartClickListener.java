package app.ui.list;

import android.view.View;

import com.garsator.gogo.response.ResponseProduct;

/**
 * Forwards a click on the product item to the product listener
 */
public class AddToCartClickListener implements View.OnClickListener {

    public final ProductAdapter2 adapter;
    public final ResponseProduct product;

    public AddToCartClickListener(ProductAdapter2 adapter2, ResponseProduct product) {
        adapter = adapter2;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onQuantityChanged(product, 1);
    }

}
