/*
 * Exercises ActivityLogin starting from an empty session. The cases are country picking, the
 * server-sent code, an empty phone and a wrong code, a code read from an SMS broadcast, the
 * Firebase route, and the terms link. Flows.openLogin, enterPhone and enterCode drive the screens,
 * and Flows.current reports which fragment is shown. The backend fixture supplies the code issued
 * for a number.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.activity.NewProfileActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.CodeEntryFragment;
import app.account.LoginFragment;
import app.session.SessionManager;
import testsupport.AppTest;

/** A1 (a new user's start), A2 (log in with a server-sent code), A3 (Firebase phone auth), A4 (terms). */
public class StartLoginTest extends AppTest {

    @Test
    public void newUserLandsOnLoginAndPicksACountry() {
        ActivityLogin login = Flows.openLogin();
        LoginFragment page = (LoginFragment) Flows.current(login);
        login.findViewById(R.id.codell).performClick();
        idleMain();
        // The country dialog belongs to the login fragment's adapter; its list and search field
        // are read from it.
        RecyclerView list = page.countryAdapter.dialog.findViewById(R.id.recycler);
        int all = list.getAdapter().getItemCount();
        ((EditText) page.countryAdapter.dialog.findViewById(R.id.data)).setText("Fra");
        // Typing into the search field filters the adapter: the list must shrink but not become
        // empty.
        assertTrue(all > list.getAdapter().getItemCount() && list.getAdapter().getItemCount() > 0);
        // Manual measure and layout create the row views so the first match can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // The first match is expected to carry +33, and choosing it closes the dialog.
        assertEquals("+33", page.phoneCodeView.getText().toString());
        assertTrue(!page.countryAdapter.dialog.isShowing());
    }

    @Test
    public void serverCodeLogsANewUserInToTheProfile() {
        NewProfileActivity profile = Flows.login(backend, "71123456");
        assertTrue(SessionManager.instance.isLoggedIn());
        // The stored msisdn is the local number with +961 in front, and the profile screen shows
        // that full form.
        assertEquals("+96171123456", SessionManager.instance.msisdn);
        assertTrue(shows(profile, "+96171123456"));
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        ActivityLogin login = Flows.openLogin();
        login.findViewById(R.id.button_login).performClick();
        // Pressing login with no phone must only raise the missing_field toast.
        assertEquals(login.getString(R.string.missing_field), ShadowToast.getTextOfLatestToast());
        Flows.enterPhone(login, "71123457");
        // After asking for a code again, a wrong code is entered. Settling gives the check time to
        // fail; the code screen must remain and no session may exist.
        login.findViewById(R.id.button_resend).performClick();
        settle(500);
        Flows.enterCode(login, "99999");
        settle(1000);
        assertTrue(Flows.current(login) instanceof CodeEntryFragment);
        assertTrue(!SessionManager.instance.isLoggedIn());
    }

    @Test
    public void codeFromTheSmsIsEnteredAndSent() {
        ActivityLogin login = Flows.openLogin();
        Flows.enterPhone(login, "71123458");
        // codeFor returns the code the local backend issued for the full number, so the SMS can
        // carry the real one.
        String code = backend.codeFor("+96171123458");
        // The code sits between other words in the message, so this checks that it is pulled out
        // of the text, put into the code field and sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your GoGo code is " + code + " thanks"));
        idleMain();
        assertEquals(code, ((TextView) login.findViewById(R.id.code)).getText().toString());
        // Success finishes the login activity and starts the profile screen.
        assertTrue(waitUntil(() -> login.isFinishing()));
        assertEquals(NewProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firebaseRouteLogsIn() {
        ActivityLogin login = Flows.openLogin();
        Flows.enterPhone(login, "91123456");
        Flows.enterCode(login, "123456");
        assertTrue(follow() instanceof NewProfileActivity);
        assertEquals("+96191123456", SessionManager.instance.msisdn);
    }

    @Test
    public void termsLinkOpensThePrivacyPage() {
        ActivityLogin login = Flows.openLogin();
        login.findViewById(R.id.termsandconditions).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the ending of the URL is checked, so any host serving the privacy page passes.
        assertTrue(intent.getData().toString().endsWith("privacy.html"));
    }
}
