/*
 * Tests the driver home. In the first test it waits for the first location fix, turns availability
 * on, and checks that the location service starts and that nearby deliveries are drawn on the map.
 * In the second it checks that a stopped backend leads to an error dialog on the splash screen.
 */
package driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.service.LocationService;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.User;

/** D1 (driver home with the first location fix, or a retry offered while the server can't be reached), D2 (go available) and D3 (nearby deliveries on the map). */
public class DriverHomeTest extends AppTest {

    @Test
    public void switchOnStartsServiceAndDrawsNearbyDeliveries() throws Exception {
        Driver.order(backend, User.signUp(backend, "71000001", "Rita", "Test", false), "Keys");
        User.signUp(backend, "71000002", "Sami", "Test", true).signIn();
        Driver.placePhone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivityDriver home = follow();
        // The driver marker appears after the first fix; its position matches the one placePhone
        // sets.
        assertTrue(waitUntil(() -> home.driverMarker != null));
        assertEquals(33.8938, home.currentLocation.latitude, 1e-6);

        SwitchCompat available = home.navigationView.getHeaderView(0).findViewById(R.id.switchavailable);
        available.performClick();
        // One pending order gives two markers here.
        assertTrue(waitUntil(() -> home.markerDeliveries != null && home.markerDeliveries.size() == 2));
        String started = "";
        // Drains the queue of started services, collecting their class names until it is empty.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started += service.getComponent().getClassName() + " ";
        }
        assertTrue(started.contains(LocationService.class.getName()));
        assertEquals(View.GONE, home.findViewById(R.id.dimscreen).getVisibility());
    }

    @Test
    public void unreachableServerAsksBeforeTryingAgain() throws Exception {
        User.signUp(backend, "71000002", "Sami", "Test", true).signIn();
        // The backend is stopped before the splash screen starts, so its first request fails and
        // the error dialog is shown.
        backend.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(splash.getString(R.string.error_general_message), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
