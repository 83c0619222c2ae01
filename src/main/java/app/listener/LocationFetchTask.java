/*
 * Response callback for a location lookup request: on success the result is cast to ModelLocation
 * and handed straight to the given LocationCallback, which also receives a null result unchanged.
 */
package app.listener;

import app.base.BaseActivity;
import app.gogo.api2.ResponseCallback;
import app.gogo.driver.support.LocationCallback;

import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.response.ModelLocation;

public class LocationFetchTask extends ResponseCallback {

    public final LocationCallback callback;

    public LocationFetchTask(PinPointLocationActivity activity, BaseActivity activity2, LocationCallback callback) {
        super(activity2);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        ModelLocation response = (ModelLocation) o;
        callback.onLocationSelected(response);
    }
}
