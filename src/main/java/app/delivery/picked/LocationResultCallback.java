/*
 * Receives the result of a location API call and hands it, cast to ModelLocation, to the given
 * LocationCallback. The fragment argument is accepted but not kept; only the BaseFragment goes to
 * ResponseCallback.
 */
package app.delivery.picked;

import app.base.BaseFragment;
import app.gogo.api2.ResponseCallback;
import app.gogo.driver.support.LocationCallback;

import com.garsator.gogo.response.ModelLocation;

public class LocationResultCallback extends ResponseCallback {
    public final LocationCallback locationListener;

    public LocationResultCallback(PickLocationFragment fragment, BaseFragment activity, LocationCallback locationListener) {
        super(activity);
        this.locationListener = locationListener;
    }

    @Override
    public void onSuccess(Object result) {
        ModelLocation location = (ModelLocation) result;
        locationListener.onLocationSelected(location);
    }
}
