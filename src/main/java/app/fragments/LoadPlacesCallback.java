/*
 * Handles the saved-addresses response for SavedPlacesFragment by writing the fragment's fields
 * directly, so its views must already be bound, as onViewCreated does before sending the request.
 * It switches between the empty view and the list, sorts corporate addresses first via AppUtils,
 * and installs a new SavedPlacesAdapter whose edit actions go through AddressEditListener.
 */
package app.fragments;

import android.os.Bundle;
import android.view.View;

import app.base.BaseFragment;
import app.gogo.api2.ResponseCallback;
import app.gogo.driver.support.AppUtils;
import app.ui.list.SavedPlacesAdapter;

import com.garsator.gogo.response.ResponseList;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.List;

public class LoadPlacesCallback extends ResponseCallback<ResponseList<ResponseUserAddress>> {
    public final SavedPlacesFragment fragment;
    private final Bundle bundle;

    public LoadPlacesCallback(SavedPlacesFragment fragment, BaseFragment owner, Bundle bundle) {
        super(owner);
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void onSuccess(ResponseList<ResponseUserAddress> s) {
        if (s.getList().isEmpty()) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.placesList.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.placesList.setVisibility(View.VISIBLE);
        }

        List<ResponseUserAddress> address = s.getList();

        AppUtils.sortCorporateAddressesFirst(address);

        fragment.adapter = new SavedPlacesAdapter(address, new AddressEditListener(this));
        fragment.placesList.setAdapter(fragment.adapter);

        // When opened from a URI, the add-address picker opens automatically, but only without
        // saved state, so a recreated fragment does not open it again.
        if (fragment.fromUri && bundle == null)
            fragment.rightIcon.performClick();
    }
}
