/*
 * Shows a popup menu from a saved-address row's menu button and acts on that row's address. Edit
 * passes the address and its position to the adapter's listener, cast to AddressEditListener;
 * delete sends a remove request for the address id and leaves the result to
 * AddressRemovedCallback. The address is looked up when a menu item is picked, from the holder's
 * current adapter position.
 */
package app.ui.list;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.gogo.api.HttpTask;
import app.gogo.api2.VoidResponseCallback1;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;
import app.fragments.AddressEditListener;
import app.fragments.AddressRemovedCallback;
import app.util.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestEditAddress;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.Objects;

public class SavedPlaceMenuClickListener implements View.OnClickListener {
    public final SavedPlacesAdapter adapter;
    public final SavedPlacesAdapter.AddressHolder holder;

    public SavedPlaceMenuClickListener(SavedPlacesAdapter savedPlacesAdapter, SavedPlacesAdapter.AddressHolder addressHolder) {
        this.adapter = savedPlacesAdapter;
        this.holder = addressHolder;
    }

    @Override
    public void onClick(View v) {
        // Anchored to the row's menu button; a new popup is built on each click.
        PopupMenu popup = new PopupMenu(this.holder.itemView.getContext(), this.holder.menuButton);
        popup.getMenuInflater().inflate(R.menu.menu_savedplaces, popup.getMenu());
        popup.getMenu();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Any item other than delete or edit returns false, leaving the selection
                // unhandled.
                if (itemId != R.id.delete) {
                    if (itemId != R.id.edit) {
                        return false;
                    }
                    SavedPlaceMenuClickListener clickListener = SavedPlaceMenuClickListener.this;
                    SavedPlacesAdapter adapter = clickListener.adapter;
                    SavedPlacesAdapter.OnAddressActionListener listener2 = adapter.listener;
                    // The position is read at selection time, so the address matches the row the
                    // holder shows now even if the list changed after binding.
                    ResponseUserAddress userAddress2 = adapter.addresses.get(clickListener.holder.getAdapterPosition());
                    int adapterPosition = SavedPlaceMenuClickListener.this.holder.getAdapterPosition();
                    ((AddressEditListener) listener2).editAddress(userAddress2, adapterPosition);
                    return true;
                }
                SavedPlaceMenuClickListener clickListener = SavedPlaceMenuClickListener.this;
                SavedPlacesAdapter adapter = clickListener.adapter;
                SavedPlacesAdapter.OnAddressActionListener listener = adapter.listener;
                ResponseUserAddress userAddress = adapter.addresses.get(clickListener.holder.getAdapterPosition());
                SavedPlaceMenuClickListener.this.holder.getAdapterPosition();
                AddressEditListener editListener = (AddressEditListener) listener;
                Objects.requireNonNull(editListener);
                long id = userAddress.getId();
                // The request carries only the address id.
                RequestEditAddress request = new RequestEditAddress();
                request.setAddressId(id);
                String url = GoGoApi.BASE_URL + "user/address/remove";
                HttpTask task = new HttpTask<>(url, true);
                task.data = request;
                task.converter = new VoidResponseCallback1();
                // The task goes through the session's addDeviceInfo before its callback is set and
                // it runs.
                SessionManager.instance.addDeviceInfo(task);
                // AddressRemovedCallback receives the listener, its loader's fragment and the
                // address; this listener itself does not change the list.
                task.callback = new AddressRemovedCallback(editListener, editListener.loader.fragment, userAddress);
                task.execute();
                return true;
            }
        });
        popup.show();
    }
}
