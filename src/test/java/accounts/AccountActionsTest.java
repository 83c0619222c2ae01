/*
 * Drives account screens under Robolectric against the test backend. Most tests first sign up a
 * fresh user with Flows.signUp, using a different phone number each. They then act on a settings
 * or routing screen and check SessionManager and the intent started next. The confirm helper
 * accepts whichever alert dialog appeared last.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.garsator.gogo.activity.AdminActivity;
import com.garsator.gogo.activity.SettingsActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.activity.TutorialActivity;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.session.SessionManager;
import testsupport.AppTest;

/** A9 (tutorial), A15 (log out, delete the account, switch to admin). */
public class AccountActionsTest extends AppTest {

    /**
     * Handles both the AndroidX and the platform AlertDialog, since the latest dialog may be
     * either; any other dialog type fails the cast.
     */
    private static void confirm() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void tutorialShowsItsPagesAndBackCloses() {
        TutorialActivity tutorial = (TutorialActivity) launch(new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class));
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // Waits because the adapter may be set after launch; the tutorial must then report exactly
        // 3 pages.
        assertTrue(waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        tutorial.findViewById(R.id.back).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void logoutClearsTheSession() {
        Flows.signUp(backend, "71500001", false);
        SettingsActivity page = Flows.settings(R.id.history);
        page.showLogoutConfirm();
        confirm();
        assertTrue(waitUntil(page::isFinishing));
        assertFalse(SessionManager.instance.isLoggedIn());
        // Logging out must start SplashActivity as the next screen.
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deleteAccountClearsTheSession() {
        Flows.signUp(backend, "71500002", false);
        SettingsActivity page = Flows.settings(R.id.history);
        page.showDeleteConfirm();
        confirm();
        assertTrue(waitUntil(page::isFinishing));
        assertFalse(SessionManager.instance.isLoggedIn());
    }

    @Test
    public void adminSwitchRoutesToTheAdminScreen() {
        // Unlike the 7-prefixed numbers in the other tests, this one is expected to give an admin
        // session, as the next assertion checks.
        Flows.signUp(backend, "11500003", false);
        assertTrue(SessionManager.instance.admin);
        // With admin login set, Flows.route starts the app again from SplashActivity, and the
        // routing must lead to AdminActivity.
        SessionManager.instance.setAdminLogin(true);
        assertEquals(AdminActivity.class.getName(), Flows.route().getComponent().getClassName());
    }
}
