/*
 * Opens editing of a saved address when its row is clicked, passing the address and its adapter
 * position to the adapter's listener, which must be an AddressEditListener; addresses with a
 * corporate value are ignored.
 */
package app.ui.list;

import android.view.View;

import com.garsator.gogo.response.ResponseUserAddress;

import app.fragments.AddressEditListener;

/**
 * Handles the click listener for the list item
 */
public class AddressItemClickListener implements View.OnClickListener {

    public final SavedPlacesAdapter adapter;
    public final SavedPlacesAdapter.AddressHolder holder;

    public AddressItemClickListener(SavedPlacesAdapter savedPlacesAdapter, SavedPlacesAdapter.AddressHolder holder) {
        this.adapter = savedPlacesAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        //Don't allow to edit corporate location
        if(adapter.addresses.get(holder.getAdapterPosition()).getCorporate() != null)
            return;
        // The position is read at click time, so it reflects moves made since the row was bound.
        ResponseUserAddress address = adapter.addresses.get(holder.getAdapterPosition());
        ((AddressEditListener) adapter.listener).editAddress(address, holder.getAdapterPosition());
    }
}
