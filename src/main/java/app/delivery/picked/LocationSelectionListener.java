/*
 * Applies a chosen location suggestion to a location field. When a saved ModelLocation is given,
 * its coordinates are used directly. Otherwise the place id is resolved through the fragment's
 * Places client to a latitude and longitude. Either way the suggestion list is emptied and hidden,
 * and the coordinates, position and field go to applyPickedLocation.
 */
package app.delivery.picked;

import android.view.View;
import android.widget.EditText;

import app.gogo.driver.support.LocationCallback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.garsator.gogo.response.ModelLocation;
import com.garsator.gogo.response.ResponseLocationField;

import java.util.Arrays;
import java.util.List;

public class LocationSelectionListener implements LocationCallback {
    public final PickLocationFragment fragment;
    public final EditText input;
    public final String placeId;
    public final int position;

    public LocationSelectionListener(PickLocationFragment fragment, EditText input, String placeId, int position) {
        this.fragment = fragment;
        this.input = input;
        this.placeId = placeId;
        this.position = position;
    }

    @Override
    public void onLocationSelected(ModelLocation location) {
        // The input's tag must hold its ResponseLocationField. It is read before either branch, so
        // both branches apply to the same field.
        ResponseLocationField field = (ResponseLocationField) input.getTag();
        // Without a saved location, look up the coordinates of the place id.
        if (location == null) {
            // Only LAT_LNG is requested, since nothing else about the place is used below.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG);
            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                    .build();
            fragment.placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                    // AutocompleteSessionToken for the next session.
                    fragment.sessionToken = AutocompleteSessionToken.newInstance();
                    // Clearing happens before the null check, so the list is hidden even when no
                    // place comes back.
                    fragment.pickupRecycler.removeAllViewsInLayout();
                    fragment.pickupRecycler.getAdapter().notifyDataSetChanged();
                    fragment.pickupRecycler.setVisibility(View.GONE);
                    if (fetchPlaceResponse != null && fetchPlaceResponse.getPlace() != null) {
                        PickLocationFragment.applySelectedPlace(fragment, fetchPlaceResponse.getPlace().getLatLng().latitude,
                                fetchPlaceResponse.getPlace().getLatLng().longitude,
                                position, field);
                    }
                }
            });

        } else {
            // A saved location needs no lookup, so the list is cleared and the coordinates are
            // applied at once.
            fragment.pickupRecycler.removeAllViewsInLayout();
            fragment.pickupRecycler.getAdapter().notifyDataSetChanged();
            fragment.pickupRecycler.setVisibility(View.GONE);
            PickLocationFragment.applySelectedPlace(fragment, location.getLatitude(), location.getLongitude(),
                    position, field);
        }
    }
}
