/*
 * When the product image is clicked, reports the product to the adapter's ProductListener through
 * onQuantityChanged with the fixed value 2. The selected amount is left unchanged.
 */
package app.ui.list;

import android.view.View;

import com.garsator.gogo.response.ResponseProduct;

public class ProductAddListener2 implements View.OnClickListener {
    public final ProductAdapter adapter;
    public final ResponseProduct product;

    public ProductAddListener2(ProductAdapter adapter, ResponseProduct product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        adapter.selectionListener.onQuantityChanged(product, 2);
    }
}
