/*
 * Handles the edit action from the saved-places list. It records the tapped row's position on the
 * SavedPlacesFragment reached through the LoadPlacesCallback, then opens FillAddressInfoActivity
 * with the address under "address" and request code 34, which onActivityResult handles as an edit.
 */
package app.fragments;

import android.content.Intent;

import app.ui.list.SavedPlacesAdapter;

import com.garsator.gogo.activity.FillAddressInfoActivity;
import com.garsator.gogo.response.ResponseUserAddress;

public class AddressEditListener implements SavedPlacesAdapter.OnAddressActionListener {
    public final LoadPlacesCallback loader;

    public AddressEditListener(LoadPlacesCallback loader) {
        this.loader = loader;
    }

    @Override
    public void editAddress(ResponseUserAddress address, int position) {
        loader.fragment.editPosition = position;
        Intent intent = new Intent(loader.fragment.getActivity(), FillAddressInfoActivity.class);
        intent.putExtra("address", address);
        loader.fragment.startActivityForResult(intent, 34);
    }


}
