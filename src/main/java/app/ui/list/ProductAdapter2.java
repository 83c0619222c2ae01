/*
 * Binds product rows either for a product list or, when mode is 1000, for a cart, which uses a
 * different layout and shows line totals. Each bind sets texts, styling, image and which quantity
 * controls are visible from the product's selected amount and maximum, then attaches click
 * listeners. The row click and the add button lead to the shared ProductListener, the plus button
 * replays a click on the add button, and the minus button decrements. Those listeners change the
 * product's selected amount in place and then notify the listener.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.justimaginethat.gogodriver.R;
import app.ui.style.ViewStyler;
import com.garsator.gogo.response.ResponseProduct;

import java.util.ArrayList;

import app.form.ProductListener;
import app.gogo.driver.support.AppUtils;

/**
 * This class handles the product list and available quantities
 */
public class ProductAdapter2 extends RecyclerView.Adapter {

    /**
     * Rows read from this list by position; each product's selected amount is changed in place by
     * the click listeners.
     */
    public ArrayList<ResponseProduct> products;
    //Based on slected quantity we should update the cart
    public ProductListener listener;
    /**
     * 1000 selects the cart layout and cart behaviour; any other value gives the product list.
     */
    public int mode;

    public ProductAdapter2(ArrayList<ResponseProduct> products, ProductListener listener, int mode) {
        this.products = products;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {

        ProductViewHolder holder = (ProductViewHolder) _holder;
        ResponseProduct product = products.get(position);


        // A row click calls onQuantityChanged(product, 1) on the listener, while the add button
        // goes through ProductIncrementClickListener instead.
        holder.itemView.setOnClickListener(new AddToCartClickListener(this,product));

        if(product.getStatus() != null && !product.getStatus().isEmpty() && mode != 1000){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(product.getStatus());
        }else{
            holder.statusView.setVisibility(View.GONE);
        }

        // With at least one unit selected the quantity controls replace the add button, e.g. 2
        // selected shows "2" and hides add.
        if(product.getSelectedAmount() > 0) {
            holder.quantityView.setText(product.getSelectedAmount()+"");
            holder.quantityLayout.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }
        else {
            holder.quantityLayout.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        }

        // Runs after the amount check so a maximum of 0 hides both controls whatever the selected
        // amount.
        if(product.getMax() == 0) {
            holder.addButton.setVisibility(View.GONE);
            holder.quantityLayout.setVisibility(View.GONE);
        }

        // getName() and getPriceWithUnit() are dereferenced without null checks, so every product
        // must have them.
        holder.titleView.setText(product.getName().getText());
        if(product.getName().getColor() != null && !product.getName().getColor().isEmpty())
            ViewStyler.applyColor(product.getName().getColor(),holder.titleView);
        if(product.getName().getFontSize() != null && !product.getName().getFontSize().isEmpty())
            ViewStyler.applyFontSize(product.getName().getFontSize(),holder.titleView);

        //No need for cart mode
        if(mode != 1000) {
            // In cart mode the caption view keeps the visibility its layout gives it.
            if (product.getCaption() != null) {
                holder.captionView.setVisibility(View.VISIBLE);
                holder.captionView.setText(product.getCaption().getText());
                if(product.getCaption().getColor() != null && !product.getCaption().getColor().isEmpty())
                    ViewStyler.applyColor(product.getCaption().getColor(),holder.captionView);
                if(product.getCaption().getFontSize() != null && !product.getCaption().getFontSize().isEmpty())
                    ViewStyler.applyFontSize(product.getCaption().getFontSize(),holder.captionView);
            } else {
                holder.captionView.setVisibility(View.GONE);
            }
        }

        //Apply price pattern
        AppUtils.applyDecimalPattern(product.getFormat());

        // Cart rows show the line total: price 2.5 with 3 selected formats 7.5 into
        // getPriceString(); list rows format the unit price into the priceWithUnit text.
        if(mode == 1000)
        {
            holder.priceView.setText(AppUtils.formatWithValue(product.getPriceString(),product.getPrice() * product.getSelectedAmount()));
        }
        else{
            holder.priceView.setText(AppUtils.formatWithValue(product.getPriceWithUnit().getText(), product.getPrice()));
        }
        if(product.getPriceWithUnit().getColor() != null && !product.getPriceWithUnit().getColor().isEmpty())
            ViewStyler.applyColor(product.getPriceWithUnit().getColor(),holder.priceView);
        if(product.getPriceWithUnit().getFontSize() != null && !product.getPriceWithUnit().getFontSize().isEmpty())
            ViewStyler.applyFontSize(product.getPriceWithUnit().getFontSize(),holder.priceView);

        // The placeholder is shown while the thumbnail loads and again if loading fails.
        if(product.getThumbnail() != null && !product.getThumbnail().isEmpty()) {
            RequestBuilder request = Glide.with(holder.imageView.getContext()).load(product.getThumbnail());
            request.thumbnail(Glide.with(holder.imageView.getContext()).load(R.drawable.ic_store_placeholder));
            request.error(Glide.with(holder.itemView.getContext()).load(R.drawable.ic_store_placeholder));
            request.into(holder.imageView);
        }
        else
            Glide.with(holder.imageView.getContext()).load(R.drawable.ic_store_placeholder).into(holder.imageView);

        // Listeners are recreated on every bind so they refer to the product now at this position.
        holder.addButton.setOnClickListener(new ProductIncrementClickListener(this,product,holder));
        // Plus only replays a click on the add button, so it gets the same max check and messages.
        holder.plusButton.setOnClickListener(new ForwardClickListener(this,holder));
        holder.minusButton.setOnClickListener(new ProductDecrementClickListener(this,product));

        // The last cart row has no divider.
        if(mode == 1000)
            holder.divider.setVisibility(position == products.size() - 1 ? View.GONE : View.VISIBLE);

        // Cart rows never show the add button, overriding the visibility chosen above.
        if(mode == 1000)
            holder.addButton.setVisibility(View.GONE);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen by mode, not viewType, so all rows of one adapter share a layout.
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(mode == 1000 ? R.layout.view_cart_product : R.layout.view_product_listview, parent, false));
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder{

        public TextView captionView;
        public TextView titleView;
        public ImageView imageView;
        public TextView priceView;
        public View divider;
        public ImageView plusButton;
        public TextView quantityView;
        public ImageView minusButton;
        public TextView statusView;
        public TextView addButton;
        public ViewGroup quantityLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.captionView = itemView.findViewById(R.id.caption);
            this.titleView = itemView.findViewById(R.id.title);
            this.imageView = itemView.findViewById(R.id.image);
            this.priceView = itemView.findViewById(R.id.price);
            this.divider = itemView.findViewById(R.id.line);
            this.plusButton = itemView.findViewById(R.id.plus);
            this.quantityView = itemView.findViewById(R.id.qtty);
            this.minusButton = itemView.findViewById(R.id.minus);
            this.statusView = itemView.findViewById(R.id.status);
            this.addButton = itemView.findViewById(R.id.add);
            this.quantityLayout = itemView.findViewById(R.id.qttyrl);
        }
    }
}
