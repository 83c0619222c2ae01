/*
 * Lists saved user addresses: each row shows a drawable thumbnail looked up by name, the address
 * text and a menu button. Row taps go to AddressItemClickListener and menu taps to
 * SavedPlaceMenuClickListener; both get this adapter and the holder, and the menu one reads
 * addresses and listener from it.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.util.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.App;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.List;

public class SavedPlacesAdapter extends RecyclerView.Adapter {
    public List<ResponseUserAddress> addresses;
    public OnAddressActionListener listener;

    public class AddressHolder extends RecyclerView.ViewHolder {
        public AddressHolder(View view) {
            super(view);
            this.addressText = (TextView) view.findViewById(R.id.text);
            this.thumbnailView = (ImageView) view.findViewById(R.id.image);
            this.menuButton = (ImageView) view.findViewById(R.id.menu);
        }

        public TextView addressText;
        public ImageView menuButton;
        public ImageView thumbnailView;
    }

    public SavedPlacesAdapter(List<ResponseUserAddress> addresses, OnAddressActionListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AddressHolder addressHolder = (AddressHolder) viewHolder;
        // An image name counts only if App.loadDrawableId returns a nonzero id for it; the lookup
        // then runs again to load that id.
        if (this.addresses.get(position).getImage() != null && App.loadDrawableId(this.addresses.get(position).getImage(), addressHolder.thumbnailView.getContext()) != 0) {
            Glide.with(addressHolder.thumbnailView.getContext()).load(App.loadDrawableId(this.addresses.get(position).getImage(), addressHolder.thumbnailView.getContext())).into(addressHolder.thumbnailView);
        } else {
            // Clearing the Glide request and the drawable stops a recycled row from keeping the
            // previous address's thumbnail.
            Glide.with(addressHolder.thumbnailView.getContext()).clear(addressHolder.thumbnailView);
            addressHolder.thumbnailView.setImageDrawable(null);
        }
        addressHolder.addressText.setText(this.addresses.get(position).getAddress());
        // New listeners are attached on every bind.
        addressHolder.itemView.setOnClickListener(new AddressItemClickListener(this, addressHolder));
        addressHolder.menuButton.setOnClickListener(new SavedPlaceMenuClickListener(this, addressHolder));
        // The menu, with edit and delete, is shown only for addresses whose corporate value is
        // null.
        if (this.addresses.get(position).getCorporate() == null) {
            addressHolder.menuButton.setVisibility(View.VISIBLE);
        } else {
            addressHolder.menuButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AddressHolder(StringUtils.inflate(viewGroup, R.layout.view_savedplace, viewGroup, false));
    }

    /**
     * Called from the menu's edit item with the address and its adapter position.
     */
    public interface OnAddressActionListener {
        void editAddress(ResponseUserAddress address, int position);
    }
}
