/*
 * Handles a confirmed address removal. It drops the address from the list held by the adapter it
 * reaches through the listener, saves that list to the cache, redraws it, and switches between the
 * empty message and the list.
 */
package app.fragments;

import android.view.View;

import app.cache.CacheManager;
import app.gogo.api2.ResponseCallback;
import app.base.BaseFragment;

import com.garsator.gogo.response.ResponseUserAddress;

import java.io.Serializable;

public class AddressRemovedCallback extends ResponseCallback<Void> {

    public final AddressEditListener editListener;
    public final ResponseUserAddress address;

    public AddressRemovedCallback(AddressEditListener listener, BaseFragment fragment,ResponseUserAddress address) {
        super(fragment);
        editListener = listener;
        this.address = address;
    }

    @Override
    public void onSuccess(Void data) {
        // The address is removed before the cache save, so the stored "places" list matches what
        // the adapter shows. List.remove finds the entry by equals.
        editListener.loader.fragment.adapter.addresses.remove(address);
        CacheManager.instance.save("places", (Serializable) editListener.loader.fragment.adapter.addresses);//update cache
        editListener.loader.fragment.adapter.notifyDataSetChanged();
        // An empty adapter shows the empty message in place of the list.
        if (editListener.loader.fragment.adapter.getItemCount() == 0) {
            editListener.loader.fragment.emptyView.setVisibility(View.VISIBLE);
            editListener.loader.fragment.placesList.setVisibility(View.GONE);
        } else {
            editListener.loader.fragment.emptyView.setVisibility(View.GONE);
            editListener.loader.fragment.placesList.setVisibility(View.VISIBLE);
        }
    }
}
