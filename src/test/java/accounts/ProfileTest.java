/*
 * Checks profile completion for the two account types. The customer test relies on Flows.signUp to
 * reach the splash screen. The driver test fills NewProfileActivity by hand, including the vehicle
 * step. Both then read the shared SessionManager.instance and ask Flows.route which home activity
 * the resulting session leads to. Each test uses its own phone number.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.activity.NewProfileActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.account.ExtraInfoFragment;
import app.session.SessionManager;
import testsupport.AppTest;

/** A5 (complete the profile as a customer) and A6 (as a driver, with the vehicle step). */
public class ProfileTest extends AppTest {

    @Test
    public void customerProfileLeadsToTheCustomerHome() {
        // The false argument goes with the customer home that Flows.route is expected to return
        // below.
        Intent next = Flows.signUp(backend, "71300001", false);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Rana", SessionManager.instance.firstName);
        // Routing is asked for separately after the splash screen, so the home choice is checked
        // from the stored session alone.
        assertEquals(MainActivityCustomer.class.getName(), Flows.route().getComponent().getClassName());
    }

    @Test
    public void driverProfileGoesThroughTheVehicleStep() {
        NewProfileActivity profile = Flows.login(backend, "71300002");
        // Pressing the button before any field is filled must only raise the missing-field toast
        // and leave the profile screen in place.
        profile.findViewById(R.id.btn_signup).performClick();
        assertEquals(profile.getString(R.string.missing_field), ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.driver).performClick();
        // Choosing the driver type relabels the button to the next-step text, because drivers
        // still face the vehicle step before the profile is sent.
        assertEquals(profile.getString(R.string.next), ((Button) profile.findViewById(R.id.btn_signup)).getText().toString());
        ((android.widget.EditText) profile.findViewById(R.id.firstname)).setText("Sami");
        ((android.widget.EditText) profile.findViewById(R.id.lastname)).setText("Khoury");
        profile.findViewById(R.id.btn_signup).performClick();
        // Runs the queued fragment transaction so the container holds the vehicle step when it is
        // inspected.
        idleMain();
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ExtraInfoFragment);
        assertTrue(shows(profile, profile.getString(R.string.front_driving_license)));
        // Picking the car type and pressing the button again submits the driver profile.
        profile.findViewById(R.id.car).performClick();
        profile.findViewById(R.id.btn_signup).performClick();
        Flows.welcome();
        // The finish is polled for rather than asserted at once, because it comes only after the
        // submit is handled.
        assertTrue(waitUntil(profile::isFinishing));
        assertTrue(SessionManager.instance.driver);
        // The splash screen starts again, and routing from the session now marked as a driver
        // points to the driver home.
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivityDriver.class.getName(), Flows.route().getComponent().getClassName());
    }
}
