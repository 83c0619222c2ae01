/*
 * Tests a driver who already holds two accepted deliveries. Setup places two orders, then the
 * driver asks for nearby deliveries and accepts both through the API before signing in, so the app
 * opens straight on the deliveries pager with Start on the current page. The tests move through
 * the pager and list, open directions, advance a delivery through its server-given buttons
 * including an amount, follow a cancellation by the customer, and check that the driver cannot go
 * unavailable while holding deliveries.
 */
package driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.driver.confirmed.DriverConfirmedFragment;
import app.driver.confirmed.DriverDeliveriesFragment;
import app.gogo.driver.support.AppUtils;

import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.activity.SplashActivity;
import com.justimaginethat.gogodriver.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.User;

/** D6 (the current deliveries: pager, list, navigate), D7 (the server's buttons with amounts) and the rule against going unavailable with deliveries. */
public class DeliveryWorkTest extends AppTest {

    MainActivityDriver home;
    DriverDeliveriesFragment deliveries;
    User rita;

    /**
     * The nearby call comes before accept, from the same location placePhone sets later.
     */
    @Before
    public void driverWithTwoAcceptedDeliveries() throws Exception {
        rita = User.signUp(backend, "71000001", "Rita", "Test", false);
        Driver.order(backend, rita, "Keys");
        Driver.order(backend, rita, "Books");
        User sami = User.signUp(backend, "71000002", "Sami", "Test", true);
        sami.call("user/vacant/status", "{\"vacant\":true}");
        sami.call("delivery/v3/driver/all/nearby", "{\"latitude\":33.8938,\"longtitude\":35.5018}");
        sami.call("delivery/v3/driver/accept", "{\"deliveryIdList\":[1,2]}");
        sami.signIn();
        Driver.placePhone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        home = follow();
        assertTrue(waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof DriverDeliveriesFragment));
        deliveries = (DriverDeliveriesFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(waitUntil(() -> page() != null && page().doneButton.getText().toString().equals("Start")));
    }

    /**
     * Finds the current page by the tag form "android:switcher:<pager id>:<position>"; null until
     * that page's fragment exists.
     */
    DriverConfirmedFragment page() {
        return (DriverConfirmedFragment) deliveries.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + deliveries.pager.getCurrentItem());
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagerListAndNavigate() {
        assertEquals(2, deliveries.pagerAdapter.getCount());
        deliveries.listFab.performClick();
        settle(500);
        // The list shows one row per accepted delivery, two here.
        assertEquals(2, deliveries.containerLayout.getChildCount());
        assertTrue(shows(home, "2. "));
        // Tapping the second row moves the pager to position 1.
        deliveries.containerLayout.getChildAt(1).findViewById(R.id.parent).performClick();
        settle(500);
        assertEquals(1, deliveries.pager.getCurrentItem());

        deliveries.navigateButton.performClick();
        Intent directions = nextStarted();
        // The directions link starts from the phone's location set by placePhone, 33.8938,35.5018.
        assertTrue(directions.getDataString().startsWith("https://www.google.com/maps/dir/?api=1&origin=33.8938,35.5018"));
    }

    @Test
    public void buttonsWithAmountsAdvanceTheDelivery() throws Exception {
        // Saved so the test can check that the amount dialog leaves the shared decimal format
        // pattern unchanged.
        String pattern = AppUtils.decimalFormat.toPattern();
        page().doneButton.performClick();
        // Start asks for confirmation; the next button text comes from the server once it answers.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> page().doneButton.getText().toString().equals("Request payment")));

        page().doneButton.performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        ((EditText) amounts.findViewById(R.id.amount)).setText("1234.5");
        // Typed "1234.5" is shown grouped as "1,234.5" while entering.
        assertEquals("1,234.5", ((EditText) amounts.findViewById(R.id.amount)).getText().toString());
        amounts.findViewById(R.id.right).performClick();
        AlertDialog inner = latestDialog();
        assertTrue(((TextView) inner.findViewById(android.R.id.message)).getText().toString().contains("1,234.5 USD"));
        inner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the page shows the amount with two decimals and no grouping: 1234.50.
        assertTrue(waitUntil(() -> page().costText.getText().toString().equals("Waiting for the customer to pay 1234.50 USD.")));
        assertEquals(pattern, AppUtils.decimalFormat.toPattern());

        // The waiting step has no button; the customer's payment brings one back.
        rita.call("delivery/v3/action", "{\"deliveryId\":" + page().status.getDeliveryInfo().getDeliveryId() + ",\"action\":\"pay\"}");
        assertTrue(waitUntil(() -> page().doneButton.getVisibility() == View.VISIBLE && page().doneButton.getText().toString().equals("Amount collected")));
    }

    @Test
    public void aGoneDeliveryLeavesItsPageToTheNext() throws Exception {
        // The customer cancels delivery 1, so one page remains and it must show delivery 2.
        rita.call("delivery/v3/action", "{\"deliveryId\":1,\"action\":\"cancel\"}");
        assertTrue(waitUntil(() -> deliveries.pagerAdapter.getCount() == 1));
        assertTrue(waitUntil(() -> page() != null && page().getView() != null));
        assertEquals(2, page().status.getDeliveryInfo().getDeliveryId());
    }

    @Test
    public void noSwitchingOffWithActiveDeliveries() {
        SwitchCompat available = home.navigationView.getHeaderView(0).findViewById(R.id.switchavailable);
        assertTrue(available.isChecked());
        available.performClick();
        settle(300);
        // The switch stays on and an error dialog explains why.
        assertTrue(available.isChecked());
        assertEquals(home.getString(R.string.toggle_error), ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
