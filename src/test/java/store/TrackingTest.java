/*
 * Exercises the customer's tracking screen, with orders and a driver created straight on the
 * backend through the Customer helpers before the app is opened from splash. start waits until the
 * map fragment has a view, and page waits for the pager's page fragment, found by the tag the
 * pager gives it, and for its cost text. press clicks a button of the latest dialog, whichever
 * AlertDialog class it is. Pages load their data asynchronously, so reads go through waitUntil.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.SplashActivity;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.delivery.picked.DeliveryMapFragment;
import app.delivery.picked.LocationPickedFragment;
import app.delivery.picked.ServicePickerFragment;
import testsupport.AppTest;
import testsupport.User;

/** C7 track running deliveries, C8 quick chat from a tracking page, C9 the current deliveries list and a new delivery. */
public class TrackingTest extends AppTest {

    @Test
    public void trackAcceptedDeliveryThenCancelAnother() throws Exception {
        User customer = Customer.login(backend, "70123456");
        long id = Customer.order(backend, customer);
        User driver = Customer.driver(backend, "71234567");
        // The driver accepts the order before the app opens, so the first page already shows the
        // accepted state.
        driver.call("delivery/v3/driver/accept", "{\"deliveryIdList\":[" + id + "]}");

        MainActivityCustomer home = start();
        LocationPickedFragment page = page(home, 0);
        // Both addresses, a cost in USD and the driver's accepted message must be on the page.
        assertTrue(page.pickupAddressView.getText().length() > 0 && page.dropoffAddressView.getText().length() > 0);
        assertTrue(page.costView.getText().toString().contains("USD"));
        assertEquals("Sami Khoury accepted your delivery and will confirm shortly.", page.driverNameView.getText().toString());

        driver.call("delivery/v3/action", "{\"deliveryId\":" + id + ",\"action\":\"confirm\"}");
        // The page updates only after it learns of the confirm, so the test polls for the
        // on-the-way text.
        assertTrue(waitUntil(() -> "Sami Khoury is on the way.".equals(page.driverNameView.getText().toString())));

        long second = Customer.order(backend, customer);
        // The app is started again so that the map lists both orders.
        home = start();
        DeliveryMapFragment map = map(home);
        assertTrue(waitUntil(() -> map.deliveryStatuses.size() == 2));
        // Moving the pager to index 1 gets that page shown, and its delivery must be the second
        // order.
        map.pager.setCurrentItem(1);
        LocationPickedFragment waiting = page(home, 1);
        assertEquals(second, waiting.deliveryStatus.getDeliveryInfo().getDeliveryId());
        waiting.cancelOrderButton.performClick();
        // The first press confirms the cancel, and the second answers the dialog that follows once
        // the status reads "canceled".
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitUntil(() -> "canceled".equals(waiting.deliveryStatus.getStatus())));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted();
        while (next != null && !next.getComponent().getClassName().equals(SplashActivity.class.getName())) next = nextStarted();
        assertTrue(next != null);
    }

    @Test
    public void quickChatOpensTheChatWithTheMessage() throws Exception {
        User customer = Customer.login(backend, "70123456");
        long id = Customer.order(backend, customer);
        Customer.driver(backend, "71234567").call("delivery/v3/driver/accept", "{\"deliveryIdList\":[" + id + "]}");
        // The accepted order gives the page a chat to send to.
        LocationPickedFragment page = page(start(), 0);

        page.recordView.getMessageView().setText("Please ring twice");
        page.recordView.getSendView().performClick();
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Please ring twice", chat.getStringExtra("message"));
        launch(chat);
        long chatId = page.deliveryStatus.getDeliveryInfo().getChatId();
        assertTrue(waitUntil(() -> {
            try {
                // Polls the backend's messages for the chat until the text arrives; a failed call
                // counts as not yet, so polling goes on.
                return customer.call("conversations/messages", "{\"chatId\":" + chatId + "}").toString().contains("Please ring twice");
            } catch (Exception e) {
                return false;
            }
        }));
        settle(200);
        // After sending, the quick message field must be empty.
        assertEquals("", page.recordView.getMessageView().getText().toString());
    }

    @Test
    public void currentDeliveriesListAndANewDelivery() throws Exception {
        User customer = Customer.login(backend, "70123456");
        Customer.order(backend, customer);
        Customer.order(backend, customer);
        MainActivityCustomer home = start();
        DeliveryMapFragment map = map(home);
        assertTrue(waitUntil(() -> map.deliveryStatuses.size() == 2));

        map.listButton.performClick();
        settle(300);
        // The list button shows one child in the container for each of the two deliveries.
        assertEquals(2, map.containerLayout.getChildCount());

        // The page's add button opens the service picker, and the action button then fills the
        // home container with two children.
        page(home, 0).getView().findViewById(R.id.add).performClick();
        assertTrue(waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ServicePickerFragment));
        home.actionButton.performClick();
        settle(300);
        assertEquals(2, home.container.getChildCount());
    }

    /** The app from its start, landing on the tracking screen. */
    static MainActivityCustomer start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivityCustomer home = follow();
        // Waits for the map fragment and its view, since tracking is reached only after the
        // deliveries load.
        assertTrue(waitUntil(() -> map(home) != null && map(home).getView() != null));
        return home;
    }

    static DeliveryMapFragment map(MainActivityCustomer home) {
        return (DeliveryMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The tracking page at the position, once it shows its delivery. */
    static LocationPickedFragment page(MainActivityCustomer home, int position) {
        DeliveryMapFragment map = map(home);
        LocationPickedFragment[] page = new LocationPickedFragment[1];
        // Pages are looked up by the "android:switcher:<pager id>:<position>" tag given by the
        // pager adapter, and a non-empty cost text marks a page that has loaded its delivery.
        assertTrue(waitUntil(() -> (page[0] = (LocationPickedFragment) map.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)) != null
                && page[0].getView() != null && page[0].costView.getText().length() > 0));
        return page[0];
    }

    /** Presses a button of the dialog shown last. */
    static void press(int which) {
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the androidx and the platform AlertDialog, because the screens use either
        // one.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Lets the click's work and any request run before the caller checks the result.
        settle(200);
    }
}
