/*
 * Handles taps on address rows. The id -1 entry opens PinPointLocationActivity with the forsaved
 * flag through the picking fragment, using request code 33, so the result comes back to that
 * fragment. Any other address is turned into a RequestLocation and submitted through
 * PickLocationFragment.submitLocation, together with the field id and the address text.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import app.delivery.picked.AddressPickListener;
import app.delivery.picked.PickLocationFragment;

import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.request.RequestLocation;
import com.garsator.gogo.response.ResponseLocationField;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.HashMap;

public class AddressClickListener implements View.OnClickListener {

    public final AddressAdapter adapter;
    public final AddressAdapter.AddressViewHolder holder;

    public AddressClickListener(AddressAdapter adapter, AddressAdapter.AddressViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AddressAdapter.AddressListener addressListener = adapter.listener;
        // The position is read at tap time, so rows moved since binding still map to the right
        // address.
        ResponseUserAddress address = adapter.addresses.get(holder.getAdapterPosition());
        AddressPickListener pickListener = (AddressPickListener) addressListener;
        if (address.getId() == -1L) {
            Intent intent = new Intent(pickListener.fragment.getActivity(), PinPointLocationActivity.class);
            intent.putExtra("forsaved", true);
            pickListener.fragment.startActivityForResult(intent, 33);
        } else {
            // The field view's tag must hold a ResponseLocationField; its id goes into both the
            // request and the "id" map entry.
            ResponseLocationField tag = (ResponseLocationField) pickListener.fieldView.getTag();
            // Only the latitude, longitude, address id and field id are set; the other request
            // fields are passed as null.
            RequestLocation location = new RequestLocation(address.getLocation().getLatitude(),
                    address.getLocation().getLongitude(), null, null, null, Long.valueOf(address.getId()), null,
                    tag.getId());
            HashMap<String, String> map = new HashMap<>();
            map.put("id", tag.getId());
            PickLocationFragment fragment = pickListener.fragment;
            String addressText = address.getAddress();
            String locationId = String.valueOf(address.getLocation().getId());
            fragment.submitLocation(map, tag, location, addressText, false, locationId);
        }
    }
}
