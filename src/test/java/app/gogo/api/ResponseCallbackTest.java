/*
 * Checks which screen ResponseCallback starts for each error code in a response envelope, and that
 * such an envelope never reaches onSuccess. The answer helper serves a canned failing envelope
 * from a local server, runs an HttpTask with a callback that only records success, and returns the
 * first activity intent started afterwards. The auth test instead sends the real delivery status
 * request under a stored session, then checks that the session is gone, the splash screen starts
 * and onSuccess never ran.
 */
package app.gogo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.gogo.api2.GoGoApi;
import app.gogo.api2.ResponseCallback;
import app.session.SessionManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.bean.Response;
import com.garsator.gogo.activity.SettingsActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseStatusV2;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/** The envelope's error codes as ResponseCallback handles them. */
public class ResponseCallbackTest extends AppTest {

    /**
     * Records only whether onSuccess ran, so every other reaction to an envelope is left to
     * ResponseCallback itself.
     */
    static class Quiet<T> extends ResponseCallback<T> {
        /**
         * volatile makes a write from another thread visible to the test thread that polls it.
         */
        volatile boolean succeeded;
        Quiet(HostActivity activity) { super(activity); }
        @Override public void onSuccess(T data) { succeeded = true; }
    }

    /**
     * The callback needs a fully set-up activity from which it can start the next screen.
     */
    private HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private Intent answer(String code) throws Exception {
        CannedServer server = new CannedServer();
        try {
            // status false with the given code sends the callback down its error path and not to
            // onSuccess.
            server.answer = "{\"status\":false,\"code\":\"" + code + "\"}";
            HttpTask<Void> task = new HttpTask<>(server.url("delivery/v3/action"), true);
            task.data = "";
            task.converter = new TypeReference<Response<Void>>() { };
            task.callback = new Quiet<Void>(host());
            task.execute();
            // A one-slot array lets the lambda hand back the intent it found, since a lambda may
            // only capture effectively final locals.
            Intent[] next = new Intent[1];
            assertTrue(waitUntil(() -> (next[0] = nextStarted()) != null));
            return next[0];
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAuthCodeFromTheBackendLogsOutAndRestarts() {
        // A signed-in session, so that a logout shows up as isLoggedIn turning false.
        SessionManager.instance.saveSession("999", "stale", "5", "+96170123456", null, "A", "B", null);
        HttpTask<ResponseStatusV2> task = GoGoApi.getDeliveryStatus(null);
        Quiet<ResponseStatusV2> callback = new Quiet<>(host());
        task.callback = callback;
        task.execute();
        Intent[] next = new Intent[1];
        assertTrue(waitUntil(() -> (next[0] = nextStarted()) != null));
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(SessionManager.instance.isLoggedIn());
        assertFalse(callback.succeeded);
    }

    @Test
    public void updateRequiredOpensTheStore() throws Exception {
        // The update code opens a store page through an ACTION_VIEW market link.
        Intent intent = answer("app.update.needUpdate");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void noCreditCardOpensThePaymentPage() throws Exception {
        // The card code opens the settings screen on its payment state, with the flag that shows
        // the payment section.
        Intent intent = answer("user.no_credit_card");
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.id.payment, intent.getIntExtra("state", -1));
        assertEquals("show", intent.getStringExtra("showpayment"));
    }
}
