package app.ui.list;

import android.view.View;

import com.garsator.gogo.response.ResponseProduct;

/**
 * Handles click of the minus button by decrementing the selected amount
 */
public class ProductDecrementClickListener implements View.OnClickListener {

    public final ProductAdapter2 adapter;
    public final ResponseProduct product;

    public ProductDecrementClickListener(ProductAdapter2 adapter2, ResponseProduct product) {
        adapter = adapter2;
        this.product = product;
    }

    @Override
    public void onClick(View view) {

        //No need to decreement so return
        if(product.getSelectedAmount() == 0)
            return;

        product.setSelectedAmount(product.getSelectedAmount()-1);
        adapter.listener.onProductClicked(product);

    }

}
