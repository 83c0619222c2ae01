/*
 * Fills the server-defined parcel form and sends it, and checks that a required field left empty
 * blocks sending. The filled test sets both locations, typed text, a number, a size chosen from a
 * dialog, a date and time, and a switch, then checks the stored values in the fragment and the
 * tracking screen that opens. Off-screen fields are brought into view with scrollTo before they
 * are looked up, because the lookup only matches shown views.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.delivery.picked.DeliveryMapFragment;
import app.delivery.picked.PickLocationFragment;
import app.form.adapter.FormFieldAdapter;

import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.response.ResponseBaseField;
import com.justimaginethat.gogodriver.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** C2: the server's form filled with fields of several kinds and sent; a required field left empty is refused. */
public class OrderFormTest extends AppTest {

    /**
     * Returns the first shown EditText whose hint equals the text exactly, or null when none
     * matches.
     */
    static EditText input(MainActivityCustomer home, String hint) {
        return Session.find(home, EditText.class, v -> v.getHint() != null && hint.equals(v.getHint().toString()));
    }

    /** Scrolls the form's list until the field with this id is in view, as a user's swipe does. */
    static void scrollTo(PickLocationFragment<?> form, String id) {
        // Positions follow filteredFields, the adapter's current list; a field id not in it causes
        // no scroll.
        List<ResponseBaseField> fields = ((FormFieldAdapter) form.layoutRecycler.getAdapter()).filteredFields;
        for (int i = 0; i < fields.size(); i++) {
            if (id.equals(fields.get(i).getId())) form.layoutRecycler.smoothScrollToPosition(i);
        }
        // Gives the smooth scroll time to bind the field's view before a lookup.
        settle(200);
    }

    @Test
    public void filledFormPlacesTheDeliveryAndShowsTracking() throws Exception {
        Session.login(backend, "70111333");
        MainActivityCustomer home = Robolectric.buildActivity(MainActivityCustomer.class).setup().get();
        PickLocationFragment<?> form = Session.openForm(home, "Send a parcel");

        Session.pickLocation(home, "Pickup address", "Verdun");
        Session.pickLocation(home, "Drop-off address", "Jounieh");
        assertTrue(((TextView) home.findViewById(R.id.pickup_address)).getText().toString().startsWith("Verdun Street"));
        // The price line appears only once both locations are set and the server has answered.
        assertTrue(waitUntil(() -> shows(home, "Price: ")));
        input(home, "What are we delivering?").setText("Two boxes of books");
        input(home, "Weight in kg").setText("3.5");
        scrollTo(form, "weightFee");
        // With 3.5 kg entered, the weight fee shows as 1.75 USD.
        assertTrue(waitUntil(() -> shows(home, "Weight fee: 1.75 USD")));

        scrollTo(form, "size");
        // The size field's value view is the shown TextView with id value that carries a tag.
        TextView size = Session.find(home, TextView.class, v -> v.getId() == R.id.value && v.getTag() != null);
        size.performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        // Row 2 of the size dialog is stored as "large".
        Session.tapRow((RecyclerView) sizes.findViewById(R.id.recycler), 2);
        assertTrue(waitUntil(() -> "large".equals(form.values.get("size")) && shows(home, "Large")));
        // Changing the size leaves the weight fee at 1.75, in the stored value and on screen.
        assertTrue(waitUntil(() -> "1.75".equals(form.values.get("weightFeeValue"))));
        scrollTo(form, "weightFee");
        assertTrue(waitUntil(() -> shows(home, "Weight fee: 1.75 USD")));

        scrollTo(form, "pickupTime");
        input(home, "Pickup time (now if empty)").performClick();
        // The time field opens two dialogs one after another; each is confirmed with its positive
        // button.
        for (int i = 0; i < 2; i++) {
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            settle(100);
        }
        assertTrue(waitUntil(() -> form.values.containsKey("pickupTime") && form.dateTimeValues.get("pickupTime").hour != null));

        scrollTo(form, "fragile");
        // Matches the first shown switch, which is the fragile field once it is scrolled into
        // view.
        SwitchCompat fragile = Session.find(home, SwitchCompat.class, v -> true);
        fragile.performClick();
        settle(200);
        assertEquals("yes", form.values.get("fragile"));

        // Send is enabled only once every required field holds a value.
        assertTrue(form.gogoButton.isEnabled());
        form.gogoButton.performClick();
        // Sending starts a new home activity, which shows the delivery map for tracking.
        MainActivityCustomer tracking = (MainActivityCustomer) launch(Session.started(home));
        assertTrue(waitUntil(() -> tracking.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof DeliveryMapFragment));
        assertEquals(1, tracking.statusV2.getDeliveryStatus().size());
    }

    @Test
    public void requiredFieldLeftEmptyIsRefused() throws Exception {
        Session.login(backend, "70111444");
        MainActivityCustomer home = Robolectric.buildActivity(MainActivityCustomer.class).setup().get();
        PickLocationFragment<?> form = Session.openForm(home, "Send a parcel");
        Session.pickLocation(home, "Pickup address", "Hamra");
        Session.pickLocation(home, "Drop-off address", "Sassine");
        assertTrue(waitUntil(() -> shows(home, "Price: ")));

        // The description was never typed, so Send is disabled.
        assertFalse(form.gogoButton.isEnabled());
        // The click is still made so the form marks the empty required field.
        form.gogoButton.performClick();
        settle(500);
        EditText description = input(home, "What are we delivering?");
        assertEquals(R.drawable.red_bg, shadowOf(description.getBackground()).getCreatedFromResId());
        // No activity was started, so nothing was sent.
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
    }
}
