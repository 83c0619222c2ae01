/*
 * Shows menu item images in a RecyclerView backed by a list of ResponseMenuItem. Each row,
 * inflated from view_store, loads the item's image URL with Glide, with the store placeholder
 * drawable requested as error fallback and thumbnail. A tap goes to an ItemSelectClickListener
 * built from this adapter and the holder.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.MenuItemCallback;
import app.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMenuItem;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter {

    public MenuItemCallback listener;
    public List<ResponseMenuItem> items;

    public class StoreHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public StoreHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);

        }

    }

    public StoreAdapter(List<ResponseMenuItem> items, MenuItemCallback listener) {

        this.items = items;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter shows no rows instead of throwing.
        return items == null ? 0 : items.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = StringUtils.inflate(parent, R.layout.view_store, parent, false);
        return new StoreHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StoreHolder storeHolder = (StoreHolder) holder;
        ResponseMenuItem responseMenuItem = items.get(position);

        RequestBuilder request = Glide.with(storeHolder.itemView.getContext()).load(responseMenuItem.getImageUrl());
        RequestManager requestManager = Glide.with(storeHolder.itemView.getContext());
        Integer placeholder = R.drawable.ic_store_placeholder;
        // The placeholder drawable is requested as both the error fallback and the thumbnail of
        // the main image load.
        request.error(requestManager.load(placeholder));
        request.thumbnail(Glide.with(storeHolder.imageView.getContext()).load(placeholder));
        request.into(storeHolder.imageView);

        // A new listener per bind keeps a recycled row tied to its holder; the listener gets the
        // holder, not a fixed position.
        storeHolder.itemView.setOnClickListener(new ItemSelectClickListener(this, storeHolder));

    }

}
