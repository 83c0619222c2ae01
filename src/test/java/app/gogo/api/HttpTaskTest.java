/*
 * Runs HttpTask against the app's local backend, reached through GoGoApi's base URL, and against a
 * CannedServer started per test so the exact request can be inspected. A task is prepared by
 * filling its public fields, such as data, converter, params, method and callback, and then
 * calling execute. Recorder keeps what each callback received, and waitUntil polls until a result
 * or an error is set. Each CannedServer is stopped in a finally block.
 */
package app.gogo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.gogo.api2.GoGoApi;
import app.session.SessionManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.bean.Response;
import com.garsator.gogo.request.RequestDeleteCreditCard;
import com.garsator.gogo.response.ResponseRegistration;
import com.garsator.gogo.response.ResponseSupportInfo;

import org.junit.Test;

import testsupport.AppTest;

/** HttpTask: the request it builds and the answer it parses, through GoGoApi's base-URL setting. */
public class HttpTaskTest extends AppTest {

    /**
     * Fields are volatile because the callbacks run on another thread while the test thread polls
     * them. onSuccess records its thread so parsing can be shown to happen off the main thread.
     */
    static class Recorder<T> implements HttpTask.Callback<T> {
        volatile Response<T> parsed, delivered;
        volatile Thread parsedOn;
        volatile Exception error;

        public void onError(HttpTask task, Exception e) { error = e; }
        public void onResponse(HttpTask task, Response<T> response) { delivered = response; }
        public void onStart(HttpTask task) { }
        public void onSuccess(HttpTask task, okhttp3.Response response, Response<T> data) { parsed = data; parsedOn = Thread.currentThread(); }
    }

    @Test
    public void goGoApiRequestReachesTheLocalBackendAndItsBeanComesBack() {
        // The base URL must point at the loopback backend for this test to reach it.
        assertTrue(GoGoApi.BASE_URL.startsWith("http://127.0.0.1:"));
        HttpTask<ResponseRegistration> task = GoGoApi.registerPhone("961", "70123456");
        Recorder<ResponseRegistration> recorder = new Recorder<>();
        task.callback = recorder;
        task.execute();
        assertTrue(waitUntil(() -> recorder.delivered != null || recorder.error != null));
        assertNull(recorder.error);
        assertTrue(recorder.delivered.isSuccessful());
        assertTrue(recorder.delivered.getData().getMsisdn().endsWith("70123456"));
        // onSuccess must not have run on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), recorder.parsedOn);
    }

    @Test
    public void postsJsonWithTheSessionHeadersAndDeletesWithoutBody() throws Exception {
        CannedServer server = new CannedServer();
        try {
            // The values "11", "tok" and "77" here are the ones the header assertions look for.
            SessionManager.instance.saveSession("11", "tok", "5", "+96170123456", "77", "A", "B", null);
            RequestDeleteCreditCard request = new RequestDeleteCreditCard();
            request.setCreditCardId(42);
            HttpTask<Void> post = new HttpTask<>(server.url("payment/credit/delete"), true);
            post.data = request;
            post.converter = new TypeReference<Response<Void>>() { };
            // addDeviceInfo is called before execute, so the session and device headers are
            // already on the task when it sends.
            SessionManager.instance.addDeviceInfo(post);
            Recorder<Void> recorder = new Recorder<>();
            post.callback = recorder;
            post.execute();
            assertTrue(waitUntil(() -> recorder.delivered != null));
            assertEquals("POST", server.method);
            // The body is the request bean serialized to JSON, with only the card id set.
            assertEquals("{\"creditCardId\":42}", server.body);
            assertTrue(server.headers.get("content-type").startsWith("application/json"));
            assertEquals("11", server.headers.get("sessionid"));
            assertEquals("tok", server.headers.get("token"));
            assertEquals("77", server.headers.get("deviceid"));

            HttpTask<Void> delete = new HttpTask<>(server.url("user"), true);
            // The method is set in lower case but goes out as DELETE. With no data set, the
            // request body is empty.
            delete.method = "delete";
            delete.converter = new TypeReference<Response<Void>>() { };
            Recorder<Void> deleted = new Recorder<>();
            delete.callback = deleted;
            delete.execute();
            assertTrue(waitUntil(() -> deleted.delivered != null));
            assertEquals("DELETE", server.method);
            assertEquals("", server.body);
        } finally {
            server.stop();
        }
    }

    @Test
    public void getCarriesParamsAndAnErrorStatusStillParsesTheEnvelope() throws Exception {
        CannedServer server = new CannedServer();
        try {
            // A 500 status with a failure envelope that includes an unknown field checks that the
            // error body is still parsed and that the unknown field does not stop the parse.
            server.code = 500;
            server.answer = "{\"status\":false,\"code\":\"x.failed\",\"extra\":{\"phone\":\"123\"},\"unknown\":1}";
            HttpTask<ResponseSupportInfo> task = new HttpTask<>(server.url("delivery/v3/support/info"), false);
            task.params.put("q", "a b");
            task.converter = new TypeReference<Response<ResponseSupportInfo>>() { };
            Recorder<ResponseSupportInfo> recorder = new Recorder<>();
            task.callback = recorder;
            task.execute();
            assertTrue(waitUntil(() -> recorder.delivered != null || recorder.error != null));
            assertEquals("GET", server.method);
            // The space in the parameter value is form-encoded as a plus sign in the query.
            assertEquals("q=a+b", server.query);
            assertNotNull(recorder.delivered);
            assertEquals("x.failed", recorder.delivered.getCode());
            // The extra map is read back from the envelope of the failed call.
            assertEquals("123", recorder.delivered.getExtra().get("phone"));
        } finally {
            server.stop();
        }
    }
}
