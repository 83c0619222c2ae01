/*
 * On click, adds one to a product's selected amount and tells the ProductAdapter's
 * selectionListener, unless the amount has already reached getMax(). At the limit a toast is shown
 * instead: the out-of-stock message when the max is 0, otherwise the maximum-count message.
 */
package app.ui.list;

import android.view.View;
import android.widget.Toast;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseProduct;

public class ProductAddListener implements View.OnClickListener {
    public final ProductAdapter adapter;
    public final ResponseProduct product;
    public final ProductAdapter.ProductViewHolder viewHolder;

    public ProductAddListener(ProductAdapter productAdapter, ResponseProduct responseProduct, ProductAdapter.ProductViewHolder viewHolder) {
        this.adapter = productAdapter;
        this.product = responseProduct;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // With a max of 3, a selected amount of 3 blocks the add, while 2 becomes 3. With a max of
        // 0, any amount of 0 or more is blocked.
        if (this.product.getSelectedAmount() >= this.product.getMax()) {
            if (this.product.getMax() == 0) {
                Toast.makeText(this.viewHolder.itemView.getContext(),
                        R.string.out_of_stock, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.viewHolder.itemView.getContext(),
                        R.string.max_product_count, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        this.product.setSelectedAmount(this.product.getSelectedAmount() + 1);
        // The listener gets the same product object, already incremented.
        this.adapter.selectionListener.onProductClicked(this.product);
    }
}
