/*
 * Shows a row of address icons, one per drawable path, and keeps exactly one of them highlighted
 * as the current choice. Each path is turned into a drawable id by App.loadDrawableId and loaded
 * with Glide. Binding highlights the row that matches the address's image, or the first row when
 * no address is given, and stores that icon in selectedView. AddressImageClickListener reads and
 * replaces selectedView to move the highlight, then reports the chosen path through the callback.
 */
package app.ui.list;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.justimaginethat.gogodriver.R;
import com.garsator.App;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.List;

import app.util.StringUtils;

public class AddressImageAdapter extends RecyclerView.Adapter<AddressImageAdapter.AddressImageViewHolder> {

    /**
     * Icon that currently has the highlight background. It is set while binding and replaced on
     * click, where its background is first cleared.
     */
    public ImageView selectedView;
    public AddressImageSelectionCallback callback;
    public List<String> paths;
    public ResponseUserAddress address;

    public AddressImageAdapter(List<String> paths, ResponseUserAddress address, AddressImageSelectionCallback callback) {
        this.paths = paths;
        this.address = address;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(AddressImageViewHolder holder, int position) {
        Glide.with(holder.icon.getContext()).load(App.loadDrawableId(paths.get(position), holder.icon.getContext()))
                .into(holder.icon);
        // With no address, position 0 is the default choice. With an address, the row whose path
        // equals the address image is chosen. Every other row is reset to transparent, because a
        // recycled holder keeps the background from its previous row.
        if (address == null && position == 0) {
            holder.icon.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.imagebg));
            selectedView = holder.icon;
        } else if (address != null && address.getImage() != null && address.getImage().equals(paths.get(position))) {
            holder.icon.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.imagebg));
            selectedView = holder.icon;
        } else {
            holder.icon.setBackgroundColor(Color.TRANSPARENT);
        }
        // A new listener is attached on each bind so it refers to this holder.
        holder.icon.setOnClickListener(new AddressImageClickListener(this, holder));
    }

    @Override
    public AddressImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressImageViewHolder(StringUtils.inflate(parent, R.layout.view_image_address, parent, false));
    }

    public interface AddressImageSelectionCallback {
        void onImageSelected(String url, int position);
    }

    public class AddressImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public AddressImageViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

}
