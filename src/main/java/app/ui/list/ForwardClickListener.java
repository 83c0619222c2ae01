package app.ui.list;

import android.view.View;

/**
 * Forwards a click on the plus button to the add button
 */
public class ForwardClickListener implements View.OnClickListener {

    public final ProductAdapter2.ProductViewHolder holder;

    public ForwardClickListener(ProductAdapter2 adapter, ProductAdapter2.ProductViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.addButton.performClick();
    }
}
