package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.activity.SplashActivity;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.account.LoginFragment;
import testsupport.AppTest;

/** A1 (a new user's start) and A2 (log in by phone with a server-sent code). */
public class StartLoginTest extends AppTest {

    @Test
    public void newUserLandsOnLoginWithCountries() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityLogin login = follow();
        LoginFragment page = (LoginFragment) fragments(login).get(0);
        assertTrue(waitUntil(() -> page.countries != null && !page.phoneCodeView.getText().toString().isEmpty()));
        login.findViewById(R.id.codell).performClick();
        idleMain();
        RecyclerView list = (RecyclerView) page.countryAdapter.dialog.findViewById(R.id.recycler);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
