/*
 * Second step of a suggestion tap. When the app's own place-info request returns a location, its
 * coordinates are used directly. When it returns null, the Places SDK is asked for the place's
 * coordinates by id, and PlaceFetchListener finishes the selection. Both paths give
 * selectPredictedLocation the tapped position kept here.
 */
package app.listener;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.response.ModelLocation;

import app.gogo.driver.support.LocationCallback;

import java.util.Arrays;
import java.util.List;

public class PlaceLookupCallback implements LocationCallback {

    public final PinPointItemClickListener listener;
    public final String placeId;
    public final int index;

    public PlaceLookupCallback(PinPointItemClickListener listener, String placeID, int position) {
        this.listener = listener;
        this.placeId = placeID;
        this.index = position;
    }

    @Override
    public void onLocationSelected(ModelLocation response) {
        if (response == null) {
            // Specify the fields to return.
            final List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG);

            // Construct a request object, passing the place ID and fields array.
            final FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

            listener.activity.placesClient.fetchPlace(request).addOnSuccessListener(new PlaceFetchListener(this));
        } else {
            PinPointLocationActivity.selectPredictedLocation(listener.activity, response.getLatitude(), response.getLongitude(), index);
        }
    }
}
