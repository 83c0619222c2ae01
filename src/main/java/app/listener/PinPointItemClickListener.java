/*
 * When a suggestion is tapped, the item is saved on the activity, the keyboard is hidden, and the
 * item's title is sent as a place id to the place-info endpoint. The reply goes through
 * LocationFetchTask to a PlaceLookupCallback, which keeps the id and the tapped position for the
 * coordinate step.
 */
package app.listener;

import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.ui.list.AutocompleteAdapter;

import com.garsator.gogo.activity.PinPointLocationActivity;

public class PinPointItemClickListener implements AutocompleteAdapter.AutocompleteSelectionListener {

    public final PinPointLocationActivity activity;

    public PinPointItemClickListener(PinPointLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // Taps on positions that have no item are ignored.
        if (activity.autocompleteAdapter.getItem(position) != null) {
            activity.selectedPlaceInfo = activity.autocompleteAdapter.getItem(position);
            String placeID = String.valueOf(activity.selectedPlaceInfo.title);
            AppUtils.hideKeyboard(activity, activity.searchInput);
            PlaceLookupCallback listener = new PlaceLookupCallback(this, placeID, position);
            HttpTask request = GoGoApi.getPlaceInfo(placeID, null, null);
            request.callback = new LocationFetchTask(activity, activity, listener);
            request.execute();
        }
    }
}
