package driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import testsupport.User;

/** What the driver, staff and admin tests share: a customer's order on the replacement backend, and the phone's location. */
final class Driver {

    /** A customer's parcel order from Hamra to Achrafieh (Beirut), waiting for a driver. */
    static void order(BackendServer backend, User customer, String what) throws Exception {
        customer.call("delivery/v3/gogo/action", "{\"action\":\"gogo:1\",\"inputs\":{\"description\":\"" + what
                + "\",\"payment\":\"cash\"},\"locations\":[{\"id\":\"pickup\",\"latitude\":33.8966,\"longitude\":35.4823,\"locationName\":\"Hamra\"},"
                + "{\"id\":\"dropoff\",\"latitude\":33.8886,\"longitude\":35.5200,\"locationName\":\"Achrafieh\"}]}");
    }

    /** Grants location and puts the phone in Beirut with GPS on. */
    static void placePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.8938);
        here.setLongitude(35.5018);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
