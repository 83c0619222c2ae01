/*
 * Makes the plus icon act like the row's add button by performing a click on it, so both run the
 * same add listener.
 */
package app.ui.list;

import android.view.View;

public class ProxyClickListener implements View.OnClickListener {
    public final ProductAdapter.ProductViewHolder holder;

    public ProxyClickListener(ProductAdapter adapter, ProductAdapter.ProductViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.addButton.performClick();
    }
}
