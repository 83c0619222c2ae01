/*
 * Shows a list of saved user addresses, each row with an icon loaded through Glide, the address
 * text and a divider. A row whose id is -1 is drawn as an action entry in the primary color.
 * AddressClickListener, attached to each row, reads the listener and the address list back from
 * this adapter when the row is tapped.
 */
package app.ui.list;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.justimaginethat.gogodriver.R;
import app.util.StringUtils;
import com.garsator.App;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {


    /**
     * AddressClickListener reads this list by the holder's adapter position at tap time.
     */
    public List<ResponseUserAddress> addresses;
    /**
     * AddressClickListener casts this to AddressPickListener, so any other implementation throws
     * ClassCastException on tap.
     */
    public AddressAdapter.AddressListener listener;

    public AddressAdapter(List<ResponseUserAddress> addresses, AddressListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.view_autocomplete, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressHolder = (AddressViewHolder) holder;

        // The divider is hidden only when the last row is the id -1 entry; every other row,
        // including a last regular address, shows it.
        if (position == addresses.size() - 1 && addresses.get(position).getId() == -1) {
            addressHolder.divider.setVisibility(View.GONE);
        } else {
            addressHolder.divider.setVisibility(View.VISIBLE);
        }

        addressHolder.imageView.setVisibility(View.VISIBLE);
        // The address's image value goes through App.loadDrawableId with the view's context, and
        // Glide loads the result into the icon.
        Glide.with(addressHolder.imageView.getContext()).load(App.loadDrawableId(addresses.get(position).getImage(), addressHolder.imageView.getContext())).into(addressHolder.imageView);
        addressHolder.addressText.setText(addresses.get(position).getAddress());
        // Both branches set the text color and the image filter because holders are recycled;
        // without clearing the filter, a regular row reusing a -1 row's holder would keep the
        // primary tint.
        if (addresses.get(position).getId() == -1) {
            addressHolder.addressText.setTextColor(addressHolder.itemView.getContext().getResources().getColor(R.color.new_primarycolor));
            addressHolder.imageView.setColorFilter(ContextCompat.getColor(addressHolder.imageView.getContext(), R.color.new_primarycolor), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            addressHolder.addressText.setTextColor(addressHolder.itemView.getContext().getResources().getColor(R.color.grey_autocomplete));
            addressHolder.imageView.setColorFilter(null);
        }

        // A new listener is set on each bind; it finds the row by its adapter position at click
        // time, not by the position bound here.
        addressHolder.container.setOnClickListener(new AddressClickListener(this, addressHolder));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Empty interface; the click handler expects an AddressPickListener behind it.
     */
    public interface AddressListener {

    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        public TextView addressText;
        public ImageView imageView;
        public View container;
        public View divider;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.address);
            imageView = itemView.findViewById(R.id.image);
            divider = itemView.findViewById(R.id.line);
            // The whole row is the click target.
            container = itemView;
        }
    }
}
