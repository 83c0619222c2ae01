/*
 * Raises a product's selected amount by one when its add button is clicked, up to the product's
 * maximum, and reports the product to the adapter's ProductListener.
 */
package app.ui.list;

import android.view.View;
import android.widget.Toast;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseProduct;

/**
 * Handles click of the add button by incrementing the selected amount
 */
public class ProductIncrementClickListener implements View.OnClickListener {

    public final ProductAdapter2 adapter;
    public final ResponseProduct product;
    public final ProductAdapter2.ProductViewHolder holder;


    public ProductIncrementClickListener(ProductAdapter2 adapter2, ResponseProduct product, ProductAdapter2.ProductViewHolder holder) {
        adapter = adapter2;
        this.product = product;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // At the limit nothing changes: max 0 shows the out-of-stock message, otherwise the max
        // count message; e.g. with max 3, 3 selected is refused and 2 selected becomes 3.
        if (product.getSelectedAmount() >= product.getMax()) {

            if (product.getMax() == 0)
                Toast.makeText(holder.itemView.getContext(), R.string.out_of_stock, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(holder.itemView.getContext(), R.string.max_product_count, Toast.LENGTH_SHORT).show();

            return;
        } else {
            product.setSelectedAmount(product.getSelectedAmount() + 1);
            adapter.listener.onProductClicked(product);
        }
    }


}
