/*
 * Checks how the customer's order form gets its locations in four ways: a typed search picked from
 * suggestions, a recommendation picked from a dialog, a point pinned on the map picker, and a new
 * saved address made from the picker. Each test signs a customer in through Session, builds
 * MainActivityCustomer and opens a form. It then checks the form fragment's own maps and lists
 * (locationRequests, values, savedPlaces) as well as the text on screen. Hops between activities
 * are driven by hand: the test takes the intent a screen started, launches it, and passes the
 * finished activity's result back with receiveResult.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.delivery.picked.PickLocationFragment;

import com.garsator.gogo.activity.FillAddressInfoActivity;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.response.ResponseUserAddress;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** C3 a location typed and chosen, C4 a point pinned on the map, C5 an address saved from the picker. */
public class LocationTest extends AppTest {

    /**
     * Home screen of the current test, set by openParcelForm or directly by a test that needs a
     * different menu path.
     */
    MainActivityCustomer home;
    /**
     * Order form fragment shown in home's container; tests read its location and value maps
     * directly.
     */
    PickLocationFragment<?> form;

    /**
     * Sign-in must come before the activity is built, so the home screen starts as a signed-in
     * customer with the menu available.
     */
    void openParcelForm(String phone) throws Exception {
        Session.login(backend, phone);
        home = Robolectric.buildActivity(MainActivityCustomer.class).setup().get();
        form = Session.openForm(home, "Send a parcel");
    }

    /** Drags the picker's map to the point and taps "Select". */
    static void pin(PinPointLocationActivity picker, LatLng point) {
        // The picker's map arrives asynchronously, so moving the camera any earlier would
        // dereference a null map.
        waitUntil(() -> picker.googleMap != null);
        picker.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 17));
        // Lets the camera move at zoom 17 be processed before Select is clicked.
        settle(200);
        picker.findViewById(R.id.selectlocation).performClick();
    }

    @Test
    public void typedLocationIsChosenAndMarked() throws Exception {
        openParcelForm("70222111");
        // pickLocation types the text, waits for more than one suggestion, taps the first, then
        // waits until locationRequests holds the field's id, which here is "pickup".
        Session.pickLocation(home, "Pickup address", "Souks");
        assertTrue(((TextView) home.findViewById(R.id.pickup_address)).getText().toString().startsWith("Beirut Souks"));
        assertEquals(33.899, form.locationRequests.get("pickup").getLatitude(), 1e-6);
        assertEquals(35.503, form.locationRequests.get("pickup").getLongitude(), 1e-6);
        // Only the pickup field has been filled, so the count is 1.
        assertEquals(1, form.filledLocationCount);
    }

    @Test
    public void backendRecommendationIsChosen() throws Exception {
        // openParcelForm is not used because this service sits under the Errands sub-menu, which
        // must be tapped first.
        Session.login(backend, "70222444");
        home = Robolectric.buildActivity(MainActivityCustomer.class).setup().get();
        Session.tapMenu(home, "Errands");
        form = Session.openForm(home, "Pharmacy run");
        Session.find(home, TextView.class, v -> v.getId() == R.id.location_text).performClick();
        // The tap opens a dialog of options; it is waited on until it is showing, not just
        // created.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pharmacies = ShadowDialog.getLatestDialog();
        RecyclerView options = pharmacies.findViewById(R.id.recycler);
        // The list fills asynchronously, so the test waits for the first item before asserting
        // exactly two.
        assertTrue(waitUntil(() -> options.getAdapter().getItemCount() > 0));
        assertEquals(2, options.getAdapter().getItemCount());
        Session.tapRow(options, 0);
        assertTrue(waitUntil(() -> form.values.get("pharmacy") != null));
        settle(500);
        assertTrue(shows(home, "City Pharmacy"));
        // The same dialog is still the latest, so choosing a row opened no further dialog.
        assertSame(pharmacies, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pinnedPointFillsTheLocation() throws Exception {
        openParcelForm("70222222");
        ImageView marker = Session.find(home, ImageView.class, v -> v.getId() == R.id.marker);
        marker.performClick();
        // started polls up to 50 times, settling 100 ms each time, and returns null if no activity
        // was started.
        Intent request = Session.started(home);
        PinPointLocationActivity picker = (PinPointLocationActivity) launch(request);
        pin(picker, new LatLng(33.8975, 35.526));
        // Select ends the picker, whose result is then passed back to home by hand.
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(waitUntil(() -> form.locationRequests.containsKey("pickup")));
        assertEquals(33.8975, form.locationRequests.get("pickup").getLatitude(), 1e-6);
        // The address text comes from the pinned point, not from anything typed.
        assertTrue(((TextView) home.findViewById(R.id.pickup_address)).getText().toString().contains("Mar Mikhael"));
    }

    @Test
    public void addressIsSavedFromThePicker() throws Exception {
        openParcelForm("70222333");
        EditText pickup = Session.find(home, EditText.class, v -> v.getHint() != null && "Pickup address".contentEquals(v.getHint()));
        // Focusing the empty pickup field fills mainRecycler; its last row starts the map picker
        // for a new address.
        pickup.requestFocus();
        assertTrue(waitUntil(() -> form.mainRecycler.getAdapter() != null));
        Session.tapRow(form.mainRecycler, form.mainRecycler.getAdapter().getItemCount() - 1);
        Intent pickRequest = Session.started(home);
        PinPointLocationActivity picker = (PinPointLocationActivity) launch(pickRequest);
        pin(picker, new LatLng(33.8886, 35.5215));
        // In this flow Select does not end the picker but starts the address-details screen.
        Intent fillRequest = Session.started(picker);
        FillAddressInfoActivity fill = (FillAddressInfoActivity) launch(fillRequest);
        ((EditText) fill.findViewById(R.id.adresslabel)).setText("Office");
        ((EditText) fill.findViewById(R.id.street)).setText("Sassine");
        ((EditText) fill.findViewById(R.id.building)).setText("Tower 3");
        ((EditText) fill.findViewById(R.id.floorapart)).setText("5th floor");
        RecyclerView icons = fill.findViewById(R.id.recycler);
        // Picks the third icon; the saved address's image is checked as "office" further down.
        icons.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon).performClick();
        fill.findViewById(R.id.add).performClick();
        // Add asks for confirmation in an AlertDialog, and only the positive button completes the
        // save.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(200);
        assertEquals(5, shadowOf(fill).getResultCode());

        // Results go back in order, first from the details screen to the picker, then from the
        // picker to home, so the picker has its result before its own is read.
        shadowOf(picker).receiveResult(fillRequest, 5, shadowOf(fill).getResultIntent());
        shadowOf(home).receiveResult(pickRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The label typed as "Office" is what the saved address reports from getAddress.
        assertTrue(waitUntil(() -> form.savedPlaces.stream().anyMatch(a -> "Office".equals(a.getAddress()))));
        ResponseUserAddress saved = form.savedPlaces.stream().filter(a -> "Office".equals(a.getAddress())).findFirst().get();
        assertEquals("Tower 3", saved.getBuildingName());
        assertEquals("office", saved.getImage());
        assertNotNull(saved.getLocation());
    }
}
