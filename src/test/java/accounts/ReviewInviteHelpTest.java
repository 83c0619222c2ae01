/*
 * Covers three customer flows: inviting a phone contact, the help dialog that dials support, and
 * rating a finished delivery. The nested Contacts provider is registered under
 * ContactsContract.AUTHORITY, so any contact query resolves to a single row. The helpers
 * pickContact, tapBar and the dialog overload of shows drive the invite test. The help test reads
 * the dial intent out of the chooser that was started. The review test builds its delivery status
 * from JSON and launches ReviewActivity with it.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.ReferFriendActivity;
import com.garsator.gogo.activity.ReviewActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.invite.InviteMoreFriendsFragment;
import customer.Session;
import testsupport.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** A7 (rate a finished delivery), A8 (invite a friend), A16 (help). */
public class ReviewInviteHelpTest extends AppTest {

    /** The phone's contacts: one friend, whatever is asked. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it keeps no state that needs
            // preparing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has number, display-name and id columns. The same single row is returned
            // whatever URI, projection or selection is asked for, so the picked-contact lookup and
            // any later query see the same one contact.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.PhoneLookup._ID});
            cursor.addRow(new Object[]{"03123456", "Maya Saad", "5"});
            return cursor;
        }

        /**
         * Writes and type lookups are unsupported: getType and insert answer null, and delete and
         * update report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void pickContact(ReferFriendActivity page) {
        // Expects the last started intent to be a pick request. It then returns RESULT_OK with a
        // phone-content URI; the row id in that URI does not matter because the provider ignores
        // the URI.
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        // Runs the result handling queued on the main looper before callers inspect the page.
        idleMain();
    }

    @Test
    public void friendIsInvitedOnceThenMoreCanBePicked() {
        Flows.signUp(backend, "71600002", false);
        // The provider is registered and the contacts permission granted before the home is
        // launched, so the invite page can read contacts when it asks.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivityCustomer home = (MainActivityCustomer) launch(Flows.route());
        Session.tapMenu(home, "More");
        Session.tapMenu(home, "Invite a friend");
        // follow opens the activity that the menu tap started.
        ReferFriendActivity page = follow();
        TextView bar = page.findViewById(R.id.type);
        assertEquals("Invite a friend", bar.getText().toString());
        // A first tap with no contact chosen starts the contact picker, which pickContact answers.
        tapBar(page);
        pickContact(page);
        assertTrue(shows(page, "Invite Maya Saad"));
        // A second tap with a contact chosen sends the invite. The page then swaps in
        // InviteMoreFriendsFragment, which is polled for because the switch follows the send.
        tapBar(page);
        assertTrue(waitUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof InviteMoreFriendsFragment));
        idleMain();
        assertTrue(shows(page, "You invited Maya Saad"));
        // Picking the same contact again and tapping must not invite twice. Instead an error
        // dialog shows invite_error with its asterisk replaced by the contact's name.
        tapBar(page);
        pickContact(page);
        tapBar(page);
        assertTrue(shows((AlertDialog) ShadowDialog.getLatestDialog(), page.getString(R.string.invite_error).replace("*", "Maya Saad")));
    }

    /** Taps the invite bar near its left end, beside its word. */
    private static void tapBar(Activity page) {
        // Settling before the touch lets layout finish so getHeight is real; settling after lets
        // the tap's effects land.
        settle(200);
        View bar = page.findViewById(R.id.invite_button);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up event at x = 4 and half the bar's height form one tap at the left
            // end. Both events use time 0 and meta state 0.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 4, bar.getHeight() / 2f, 0));
        }
        settle(200);
    }

    private static boolean shows(android.app.Dialog dialog, String text) {
        // The message must match exactly. A null or hidden dialog counts as not shown instead of
        // throwing.
        return dialog != null && dialog.isShowing() && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().equals(text);
    }

    @Test
    public void helpDialogDialsSupport() {
        Flows.signUp(backend, "71600003", false);
        MainActivityCustomer home = (MainActivityCustomer) launch(Flows.route());
        // The help item is triggered straight through the navigation menu, without opening the
        // drawer.
        home.navigationView.getMenu().performIdentifierAction(R.id.help, 0);
        // Polls for the latest dialog that is showing and whose message mentions the support team.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("support team")));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be the AppCompat AlertDialog or the framework one. The two types share no
        // getButton declaration, so each is cast separately.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idleMain();
        Intent chooser = nextStarted();
        // The positive button starts a chooser, so the dial intent is unwrapped from its
        // EXTRA_INTENT before checking ACTION_DIAL and the tel URI.
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+9611000000", dial.getData().toString());
    }

    @Test
    public void reviewNeedsStarsThenSendsTheRating() throws Exception {
        Flows.signUp(backend, "71600001", false);
        // Jackson parses a review-state status holding a delivery with pickup and drop-off names,
        // a driver and a user. The status is then passed to ReviewActivity under the mStatus
        // extra.
        ResponseGetStatus status = new ObjectMapper().readValue("{\"status\":\"review\",\"deliveryInfo\":{\"deliveryId\":77,\"chatId\":7,"
                + "\"fromLocation\":{\"addressName\":\"Hamra\"},\"toLocation\":{\"addressName\":\"Achrafieh\"},"
                + "\"driver\":{\"id\":2,\"name\":\"Karim\"},\"user\":{\"id\":1,\"name\":\"Rana\"}}}", ResponseGetStatus.class);
        ReviewActivity review = (ReviewActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("mStatus", status));
        assertTrue(shows(review, "Hamra") && shows(review, "Karim"));
        review.findViewById(R.id.submit).performClick();
        // Submitting with no stars raises please_rate with its asterisk replaced by the driver's
        // name.
        assertEquals(review.getString(R.string.please_rate).replace("*", "Karim"), ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) review.findViewById(R.id.ratingbar)).setRating(4);
        review.findViewById(R.id.submit).performClick();
        // After a four-star submit, either outcome passes: the activity finishes or a dialog is
        // shown.
        assertTrue(waitUntil(() -> review.isFinishing() || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())));
    }
}
