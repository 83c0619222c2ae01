package accounts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.activity.NewProfileActivity;
import com.garsator.gogo.activity.SettingsActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.justimaginethat.gogodriver.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.CodeEntryFragment;
import app.account.LoginFragment;
import backend.BackendServer;
import testsupport.AppTest;

/** The user's moves that several account tests share: from the app's start to the login and code screens. */
public final class Flows {

    private Flows() {
    }

    /** Waits up to 30 s: a loaded host (parallel test forks) can answer slower than AppTest's 10 s. */
    public static boolean waitLong(java.util.function.BooleanSupplier condition) {
        return AppTest.waitUntil(condition) || AppTest.waitUntil(condition) || AppTest.waitUntil(condition);
    }

    /** Starts the app as a new user and waits on the login screen until the country list is loaded. */
    public static ActivityLogin openLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityLogin login = AppTest.follow();
        LoginFragment page = (LoginFragment) current(login);
        assertTrue(waitLong(() -> page.countries != null && !page.phoneCodeView.getText().toString().isEmpty()));
        return login;
    }

    public static Fragment current(ActivityLogin login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Types the national number and logs in; waits for the code screen. */
    public static CodeEntryFragment enterPhone(ActivityLogin login, String phone) {
        ((EditText) login.findViewById(R.id.phonenumber)).setText(phone);
        login.findViewById(R.id.button_login).performClick();
        assertTrue(AppTest.waitUntil(() -> current(login) instanceof CodeEntryFragment && current(login).getView() != null));
        return (CodeEntryFragment) current(login);
    }

    /** Types the code and verifies it. */
    public static void enterCode(ActivityLogin login, String code) {
        ((EditText) login.findViewById(R.id.code)).setText(code);
        login.findViewById(R.id.button_verify).performClick();
    }

    /** Logs a new user in and completes the profile (as a driver with a car when driver is set); returns the intent the app starts next. */
    public static Intent signUp(BackendServer backend, String phone, boolean driver) {
        NewProfileActivity profile = login(backend, phone);
        ((EditText) profile.findViewById(R.id.firstname)).setText("Rana");
        ((EditText) profile.findViewById(R.id.lastname)).setText("Haddad");
        if (driver) {
            profile.findViewById(R.id.driver).performClick();
            profile.findViewById(R.id.btn_signup).performClick();
            AppTest.idleMain();
            profile.findViewById(R.id.car).performClick();
        }
        profile.findViewById(R.id.btn_signup).performClick();
        if (driver) {
            welcome();
        }
        assertTrue(waitLong(profile::isFinishing));
        return AppTest.nextStarted();
    }

    /** Waits for the driver's welcome dialog that the profile save answers with and confirms it. */
    public static void welcome() {
        assertTrue(AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Launches the settings page that a drawer item opens (its id as "state"). */
    public static SettingsActivity settings(int state) {
        return (SettingsActivity) AppTest.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("state", state));
    }

    /** Launches SplashActivity and returns the intent of the screen it routes to (not launched). */
    public static Intent route() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        AppTest.waitUntil(() -> (next[0] = AppTest.nextStarted()) != null);
        return next[0];
    }

    /** Logs in from the start with the code the backend sent by SMS and returns the screen the app goes to. */
    public static <A extends Activity> A login(BackendServer backend, String phone) {
        ActivityLogin login = openLogin();
        String dialCode = ((android.widget.TextView) login.findViewById(R.id.phonecode)).getText().toString();
        enterPhone(login, phone);
        enterCode(login, backend.codeFor(dialCode + phone));
        return AppTest.follow();
    }
}
