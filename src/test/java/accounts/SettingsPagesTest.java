/*
 * Opens each drawer settings page through Flows.settings after a fresh sign-up and checks one
 * behaviour per page. The pages covered are adding a card, the empty history, the saved-places add
 * and geo-link paths, the notifications list, and the commission period dialog. Results that
 * depend on the backend are polled with Flows.waitLong. The type helper sets text under any root
 * view, so the same call fills fields on the activity window and inside a dialog.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.activity.SettingsActivity;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** A10 (cards), A11 (history), A12 (saved places), A13 (notifications), A14 (commission): the drawer's settings pages. */
public class SettingsPagesTest extends AppTest {

    /**
     * Casts without checking, so the id must name an EditText somewhere under root.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void cardIsAddedToTheList() {
        Flows.signUp(backend, "71400001", false);
        SettingsActivity page = Flows.settings(R.id.payment);
        assertTrue(shows(page, page.getString(R.string.credit_cards)));
        // The right toolbar icon opens the card form; submitting it empty must yield the
        // missing-field toast.
        page.findViewById(R.id.righticon).performClick();
        page.findViewById(R.id.submit).performClick();
        assertEquals(page.getString(R.string.missing_field), ShadowToast.getTextOfLatestToast());
        // Fields are looked up under the window's decor view, which also holds views added by
        // fragments.
        type(page.getWindow().getDecorView(), R.id.card_number, "4111-1111-1111-1111");
        type(page.getWindow().getDecorView(), R.id.expiry_month, "12");
        type(page.getWindow().getDecorView(), R.id.expiry_year, "31");
        type(page.getWindow().getDecorView(), R.id.ccv_value, "123");
        type(page.getWindow().getDecorView(), R.id.nicknamevalue, "Work card");
        page.findViewById(R.id.submit).performClick();
        // The card shows up under its nickname only once the add request's answer is displayed,
        // hence the long wait.
        assertTrue(Flows.waitLong(() -> shows(page, "Work card")));
    }

    @Test
    public void historyShowsTheEmptyViewWithNoDeliveries() {
        Flows.signUp(backend, "71400002", false);
        SettingsActivity page = Flows.settings(R.id.history);
        // A newly signed-up account has no deliveries, so the empty view is expected to become
        // visible.
        assertTrue(Flows.waitLong(() -> page.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
        assertTrue(shows(page, page.getString(R.string.delivery_history)));
    }

    @Test
    public void savedPlacesAddOpensThePinAndAGeoLinkOpensItAtItsPoint() {
        Flows.signUp(backend, "71400003", false);
        SettingsActivity page = Flows.settings(R.id.places);
        // Settling gives the page time to load before its icon is tapped.
        settle(500);
        page.findViewById(R.id.righticon).performClick();
        Intent pin = nextStarted();
        assertEquals(PinPointLocationActivity.class.getName(), pin.getComponent().getClassName());
        // The pin screen must be started with the forsaved flag set to true.
        assertTrue(pin.getBooleanExtra("forsaved", false));
        // A second launch carries a geo URI whose query is a coordinate pair. nextStarted is
        // polled, and may be null until the page has handled the link and started an activity
        // carrying mLocation.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=33.89,35.50"), RuntimeEnvironment.getApplication(), SettingsActivity.class));
        assertTrue(Flows.waitLong(() -> {
            Intent next = nextStarted();
            return next != null && next.hasExtra("mLocation");
        }));
    }

    @Test
    public void notificationsShowTheLatest() {
        Flows.signUp(backend, "71400004", false);
        SettingsActivity page = Flows.settings(R.id.notification);
        assertTrue(Flows.waitLong(() -> shows(page, "Last 1 Notification")));
        RecyclerView list = page.findViewById(R.id.recycler);
        // The RecyclerView is measured and laid out at 1000 by 1000 by hand, so its rows are bound
        // and their text can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(shows(page, "Welcome"));
    }

    @Test
    public void commissionNeedsMonthAndYear() {
        Flows.signUp(backend, "71400005", true);
        SettingsActivity page = Flows.settings(R.id.commission);
        TextView deliveries = page.findViewById(R.id.number_of_deliveries);
        // The deliveries count is filled once the commission data arrives, so the test waits for
        // it before opening the dialog.
        assertTrue(Flows.waitLong(() -> deliveries.getText().length() > 0));
        page.findViewById(R.id.righticon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty month is refused with the missing_month toast. The same dialog is then reused
        // for the retry.
        type(dialog.getWindow().getDecorView(), R.id.month, "");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(page.getString(R.string.missing_month), ShadowToast.getTextOfLatestToast());
        type(dialog.getWindow().getDecorView(), R.id.month, "3");
        type(dialog.getWindow().getDecorView(), R.id.year, "2026");
        dialog.findViewById(R.id.submit).performClick();
        // After month 3 and year 2026 are sent, the middle text is expected to include the chosen
        // year.
        assertTrue(Flows.waitLong(() -> ((TextView) page.findViewById(R.id.middletext)).getText().toString().contains("2026")));
    }
}
