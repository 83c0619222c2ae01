/*
 * Lowers a product's selected amount by one, then reports the product to the adapter's
 * ProductListener through onProductClicked.
 */
package app.ui.list;

import android.view.View;

import com.garsator.gogo.response.ResponseProduct;

public class ProductDecrementListener implements View.OnClickListener {
    public final ProductAdapter adapter;
    public final ResponseProduct product;

    public ProductDecrementListener(ProductAdapter adapter, ResponseProduct product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // At zero the click is ignored, so this listener never takes the amount below zero and
        // makes no callback.
        if (product.getSelectedAmount() == 0) {
            return;
        }
        product.setSelectedAmount(product.getSelectedAmount() - 1);
        adapter.selectionListener.onProductClicked(product);
    }
}
