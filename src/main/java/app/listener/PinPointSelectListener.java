/*
 * Handles taps on suggestions built from search results. The tapped item already carries
 * coordinates, so no network lookup is made: the map camera moves there, and a filled
 * RequestLocation is handed to the activity.
 */
package app.listener;

import app.ui.list.AutocompleteAdapter;
import app.gogo.driver.support.AppUtils;

import com.google.android.gms.maps.model.LatLng;
import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.request.RequestLocation;

public class PinPointSelectListener implements AutocompleteAdapter.AutocompleteSelectionListener {

    public final LocationSearchTask searchTask;

    public PinPointSelectListener(LocationSearchTask locationSearchTask) {
        this.searchTask = locationSearchTask;
    }

    @Override
    public void onItemClick(int position) {
        PinPointLocationActivity activity = searchTask.activity2;
        // The keyboard is hidden even when the tapped position has no item.
        AppUtils.hideKeyboard(activity, activity.searchInput);
        if (activity.autocompleteAdapter.getItem(position) != null) {
            activity.selectedPlaceInfo = activity.autocompleteAdapter.getItem(position);
            // LatLng takes latitude first, so the item's secondaryValue is used as latitude and
            // primaryValue as longitude; swapping them would move the pin elsewhere.
            activity.selectedLatLng = new LatLng(activity.selectedPlaceInfo.secondaryValue, activity.selectedPlaceInfo.primaryValue);
            activity.moveCameraToSelectedLocation();
            RequestLocation request = new RequestLocation();
            request.setLongitude(activity.selectedLatLng.longitude);
            request.setLatitude(activity.selectedLatLng.latitude);
            request.setLocationGeoCode(null);
            // The item's text becomes both the search box text and the location name, and its
            // title becomes the place id; the geocode is left null.
            activity.setSearchText(activity.selectedPlaceInfo.text.toString());
            request.setPlaceId(activity.selectedPlaceInfo.title.toString());
            request.setLocationName(activity.selectedPlaceInfo.text.toString());
            PinPointLocationActivity.setLocationRequest(activity, request);
        }
    }
}
