/*
 * Tests the driver choosing deliveries on the map. Setup places three customer orders, makes a
 * driver available through the API, signs in, sets the phone's location and starts from the splash
 * screen until the driver home shows six markers. Marker taps are simulated by calling the map's
 * marker-click listener directly. The tests then accept one delivery, pool several with one
 * removed, hit the pool-size cap, and open a delivery from a local push broadcast.
 */
package driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.driver.confirmed.ConfirmOrderFragment;
import app.driver.confirmed.DriverDeliveriesFragment;
import app.session.SessionManager;

import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseNearbyDeliveries;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.justimaginethat.gogodriver.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.User;

/** D4 (inspect and accept a delivery), D5 (pool several) and D8 (a push for a nearby delivery opens it). */
public class AcceptDeliveryTest extends AppTest {

    /**
     * Driver home reached from the splash screen; each test starts from it.
     */
    MainActivityDriver home;

    /**
     * Orders are placed and the driver is made available before sign-in, so the first map already
     * has them.
     */
    @Before
    public void availableDriverWithOrders() throws Exception {
        User rita = User.signUp(backend, "71000001", "Rita", "Test", false);
        Driver.order(backend, rita, "Keys");
        Driver.order(backend, rita, "Books");
        Driver.order(backend, rita, "Cake");
        User sami = User.signUp(backend, "71000002", "Sami", "Test", true);
        sami.call("user/vacant/status", "{\"vacant\":true}");
        sami.signIn();
        Driver.placePhone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        home = follow();
        // Markers load asynchronously; the test waits for all six before any tap.
        assertTrue(waitUntil(() -> home.markerDeliveries != null && home.markerDeliveries.size() == 6));
    }

    /** Taps the pickup marker of the delivery, as a finger on the map would. */
    void tapMarker(long deliveryId) throws Exception {
        // The listener is read by reflection from a field named markerClickListener, since no real
        // tap on the map is possible.
        Field field = GoogleMap.class.getDeclaredField("markerClickListener");
        field.setAccessible(true);
        for (Map.Entry<Marker, ResponseNearbyDeliveries> e : home.markerDeliveries.entrySet()) {
            // Several markers can carry the same delivery; the first found in map iteration order
            // is tapped.
            if (e.getValue().getDeliveryId() == deliveryId) {
                ((GoogleMap.OnMarkerClickListener) field.get(home.googleMap)).onMarkerClick(e.getKey());
                settle(300);
                return;
            }
        }
        // Fails the test when no marker belongs to the delivery.
        throw new AssertionError("no marker for " + deliveryId);
    }

    Fragment shown(MainActivityDriver activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void markerThenConfirmAcceptsIntoThePager() throws Exception {
        tapMarker(1);
        assertTrue(shown(home) instanceof ConfirmOrderFragment);
        assertTrue(shows(home, "Rita Test"));
        home.findViewById(R.id.confirm).performClick();
        // Confirming opens a new driver activity, stage 3, with a pager of one accepted delivery.
        MainActivityDriver working = follow();
        assertEquals(3, working.driverStage);
        DriverDeliveriesFragment pager = (DriverDeliveriesFragment) shown(working);
        assertTrue(waitUntil(() -> pager.pagerAdapter != null && pager.pagerAdapter.getCount() == 1));
        assertTrue(waitUntil(() -> shows(working, "Start the delivery")));
    }

    @Test
    public void poolThreeRemoveOneThenProceed() throws Exception {
        // Adds deliveries 1, 2 and 3 to the pool, each chosen through its marker.
        for (long id = 1; id <= 3; id++) {
            tapMarker(id);
            home.findViewById(R.id.addanother).performClick();
            settle(500);
        }
        tapMarker(2);
        // Adding a delivery already in the pool asks first; confirming removes it, leaving two.
        home.findViewById(R.id.addanother).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(500);
        assertEquals("Selected (2)", ((TextView) home.findViewById(R.id.count_delivery)).getText().toString());
        home.findViewById(R.id.proceed).performClick();
        MainActivityDriver working = follow();
        DriverDeliveriesFragment pager = (DriverDeliveriesFragment) shown(working);
        assertTrue(waitUntil(() -> pager.pagerAdapter != null && pager.pagerAdapter.getCount() == 2));
        // The pager keeps pool order with 2 removed: delivery 1, then 3.
        assertEquals(1, working.currentDeliveries.get(0).getDeliveryInfo().getDeliveryId());
        assertEquals(3, working.currentDeliveries.get(1).getDeliveryInfo().getDeliveryId());
    }

    @Test
    public void poolSizeCapRefusesAThird() throws Exception {
        // With the cap at 2, the third add is refused with a toast and the pool keeps two.
        SessionManager.instance.maxPoolDeliverySize = 2;
        for (long id = 1; id <= 3; id++) {
            tapMarker(id);
            home.findViewById(R.id.addanother).performClick();
            settle(500);
        }
        assertEquals(home.getString(R.string.no_more_deliveries_message), ShadowToast.getTextOfLatestToast());
        assertEquals(2, home.selectedDeliveries.size());
    }

    @Test
    public void nearbyPushOpensTheDelivery() {
        // The id is put as a long (2L) so the extra is stored with type long.
        Intent push = new Intent("gogo.nearbydelivery.received").putExtra("deliveryId", 2L).putExtra("text", "New delivery nearby");
        LocalBroadcastManager.getInstance(home).sendBroadcast(push);
        assertTrue(waitUntil(() -> shown(home) instanceof ConfirmOrderFragment));
        assertEquals(2, home.currentDelivery.getDeliveryId());
        // The pushed delivery opens in the confirm screen at stage 1.
        assertEquals(1, home.driverStage);
    }
}
