/*
 * Success handler for a Places fetch started by PlaceLookupCallback. It starts a new autocomplete
 * session token. Then, if the response carries a place and the stored position still has an
 * adapter item, it passes the place's coordinates and that position to
 * PinPointLocationActivity.selectPredictedLocation.
 */
package app.listener;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.garsator.gogo.activity.PinPointLocationActivity;

public class PlaceFetchListener implements OnSuccessListener {
    public final PlaceLookupCallback lookup;

    public PlaceFetchListener(PlaceLookupCallback lookup) {
        this.lookup = lookup;
    }

    @Override
    public void onSuccess(Object response) {
        FetchPlaceResponse response1 = (FetchPlaceResponse) response;
        // The token is replaced before the checks, so a new session begins even when no place
        // comes back.
        lookup.listener.activity.sessionToken = AutocompleteSessionToken.newInstance();
        if (response1 != null && response1.getPlace() != null) {
            if (lookup.listener.activity.autocompleteAdapter.getItem(lookup.index) != null) {
                PinPointLocationActivity.selectPredictedLocation(lookup.listener.activity, response1.getPlace().getLatLng().latitude, response1.getPlace().getLatLng().longitude, lookup.index);
            } else {
                int position = lookup.index;
            }
        }
    }
}
