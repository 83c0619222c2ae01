/*
 * Binds products into rows that show a name, a formatted price, an optional caption and status, a
 * thumbnail, and either an add button or a quantity stepper. Which of the last two appears depends
 * on the selected amount and the maximum. The name, price and caption are styled from their own
 * color and font-size strings through ViewStyler, but only when those strings are non-empty. Each
 * control gets a small listener that uses the adapter's ProductListener: the add button and the
 * image report the product directly, the plus icon re-clicks the add button, and the minus icon
 * decrements the amount.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseProduct;

import java.util.ArrayList;

import app.form.ProductListener;
import app.gogo.driver.support.AppUtils;
import app.util.StringUtils;
import app.ui.style.ViewStyler;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    public ProductListener selectionListener;
    public ArrayList<ResponseProduct> products;

    public ProductAdapter(ArrayList<ResponseProduct> products, ProductListener selectionListener) {
        this.products = products;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        // A null product list counts as empty.
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ResponseProduct product = products.get(position);
        // The status view is hidden, taking no space, unless the status text is non-null and
        // non-empty.
        if (product.getStatus() != null && !product.getStatus().isEmpty()) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(product.getStatus());
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // Example: a selected amount of 3 shows the stepper with the text "3" and hides the add
        // button and line. An amount of 0 shows the add button and line instead.
        if (product.getSelectedAmount() > 0) {
            holder.quantityText.setText("" + product.getSelectedAmount());
            holder.quantityLayout.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.quantityLayout.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        }
        // A max of 0 overrides the branch above by making the add button and line INVISIBLE, so
        // they keep their space. Otherwise both are made visible again when nothing is selected.
        // This undoes an INVISIBLE state left on a recycled row by an earlier product.
        if (product.getMax() == 0) {
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            if (product.getSelectedAmount() == 0) {
                holder.line.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.VISIBLE);
            }
        }
        holder.title.setText(product.getName().getText());
        if (product.getName().getColor() != null && !product.getName().getColor().isEmpty()) {
            ViewStyler.applyColor(product.getName().getColor(), holder.title);
        }
        if (product.getName().getFontSize() != null && !product.getName().getFontSize().isEmpty()) {
            ViewStyler.applyFontSize(product.getName().getFontSize(), holder.title);
        }

        // The product's format is applied through AppUtils just before formatWithValue, which gets
        // no format of its own. These two calls must stay together and in this order.
        // formatWithValue then merges the unit text with the price as a double.
        AppUtils.applyDecimalPattern(product.getFormat());
        holder.price.setText(AppUtils.formatWithValue(product.getPriceWithUnit().getText(), product.getPrice().doubleValue()));
        if (product.getPriceWithUnit().getColor() != null && !product.getPriceWithUnit().getColor().isEmpty()) {
            ViewStyler.applyColor(product.getPriceWithUnit().getColor(), holder.price);
        }
        if (product.getPriceWithUnit().getFontSize() != null && !product.getPriceWithUnit().getFontSize().isEmpty()) {
            ViewStyler.applyFontSize(product.getPriceWithUnit().getFontSize(), holder.price);
        }
        // A missing caption hides its view. A present caption is shown and styled the same way as
        // the name and price.
        if (product.getCaption() != null) {
            holder.caption.setVisibility(View.VISIBLE);
            holder.caption.setText(product.getCaption().getText());
            if (product.getCaption().getColor() != null && !product.getCaption().getColor().isEmpty()) {
                ViewStyler.applyColor(product.getCaption().getColor(), holder.caption);
            }
            if (product.getCaption().getFontSize() != null && !product.getCaption().getFontSize().isEmpty()) {
                ViewStyler.applyFontSize(product.getCaption().getFontSize(), holder.caption);
            }
        } else {
            holder.caption.setVisibility(View.GONE);
        }
        RequestBuilder request = Glide.with(holder.image.getContext()).load(product.getThumbnail());
        // placeholder image requests for the thumbnail
        request.error(Glide.with(holder.itemView.getContext()).load(R.drawable.ic_store_placeholder));
        request.thumbnail(Glide.with(holder.image.getContext()).load(R.drawable.ic_store_placeholder));
        // Glide cancels any earlier load aimed at this image view when the holder is reused for
        // another product.
        request.into(holder.image);
        // New listeners are made on each bind. The add, minus and image listeners capture this
        // row's product. The plus listener keeps only the holder and clicks whatever add listener
        // is currently set.
        holder.addButton.setOnClickListener(new ProductAddListener(this,
                product, holder));
        holder.plusButton.setOnClickListener(new ProxyClickListener(this, holder));
        holder.minusButton.setOnClickListener(new ProductDecrementListener(this, product));
        holder.image.setOnClickListener(new ProductAddListener2(this, product));
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(StringUtils.inflate(parent, R.layout.view_product, parent, false));
    }

    /**
     * Looks up every child view once, when the row is created, so binding only sets values.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView title, price, quantityText, addButton, caption, status;
        public ImageView image, plusButton, minusButton;
        public View line;
        public ViewGroup quantityLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
            price = (TextView) itemView.findViewById(R.id.price);
            quantityLayout = itemView.findViewById(R.id.qttyll);
            addButton = (TextView) itemView.findViewById(R.id.add);
            line = itemView.findViewById(R.id.line);
            plusButton = (ImageView) itemView.findViewById(R.id.plus);
            quantityText = (TextView) itemView.findViewById(R.id.qtty);
            minusButton = (ImageView) itemView.findViewById(R.id.minus);
            caption = itemView.findViewById(R.id.caption);
            status = itemView.findViewById(R.id.status);
        }
    }
}
