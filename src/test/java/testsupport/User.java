package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.session.SessionManager;
import backend.BackendServer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garsator.gogo.response.CountryResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * A user of the replacement backend: signs up over HTTP as the login screens do (phone, SMS code, profile),
 * calls the backend as another phone would, and hands its session to the app as the login screens leave it.
 */
public final class User {

    public static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final BackendServer backend;
    public final boolean driver;
    public final String firstName;
    public final String lastName;
    public String deviceId;
    public JsonNode session;
    public String msisdn;
    public String userId;

    private User(BackendServer backend, String firstName, String lastName, boolean driver) {
        this.backend = backend;
        this.firstName = firstName;
        this.lastName = lastName;
        this.driver = driver;
    }

    /** Registers +961 phone with the code the backend "sent by SMS" and completes the profile (a driver on a bike when driver). */
    public static User signUp(BackendServer backend, String phone, String firstName, String lastName, boolean driver) throws Exception {
        User user = new User(backend, firstName, lastName, driver);
        JsonNode reg = user.call("auth/register/phone", "{\"countryCode\":\"+961\",\"phone\":\"" + phone + "\"}");
        user.msisdn = reg.path("msisdn").asText();
        user.session = user.call("auth/verify/phone", "{\"verificationId\":" + reg.path("verificationId").asInt()
                + ",\"code\":\"" + backend.codeFor(user.msisdn) + "\"}");
        user.userId = user.session.path("profile").path("userId").asText();
        user.call("user/profile/save/v3", "{\"firstName\":\"" + firstName + "\",\"lastName\":\"" + lastName + "\",\"driver\":" + driver
                + (driver ? ",\"type\":1" : "") + "}");
        return user;
    }

    /** Makes the app's session this user's, as the login screens leave it, on a connected device. */
    public User signIn() throws Exception {
        SessionManager.instance.saveSession(session.path("sessionId").asText(), session.path("token").asText(),
                userId, msisdn, deviceId, firstName, lastName, null);
        SessionManager.instance.setDriver(driver);
        if (session.hasNonNull("country")) {
            SessionManager.instance.setCountry(JSON.treeToValue(session.path("country"), CountryResponse.class));
        }
        return this;
    }

    /** Sends a JSON body (POST, or GET for a path written "GET path") with this user's headers; returns the answer's data. */
    public JsonNode call(String path, String body) throws Exception {
        String method = path.startsWith("GET ") ? "GET" : "POST";
        path = path.replaceFirst("^GET ", "");
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Content-Type", "application/json");
        if (deviceId != null) http.setRequestProperty("deviceId", deviceId);
        if (session != null) {
            http.setRequestProperty("sessionId", session.path("sessionId").asText());
            http.setRequestProperty("token", session.path("token").asText());
        }
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (http.getHeaderField("deviceId") != null) deviceId = http.getHeaderField("deviceId");
        try (InputStream in = http.getInputStream()) {
            JsonNode answer = JSON.readTree(in);
            if (!answer.path("status").asBoolean()) throw new AssertionError(path + ": " + answer);
            return answer.path("data");
        }
    }

    /** The device on a connected Wi-Fi network (Robolectric's default networks have no type name, which the start reads). */
    public static void online() {
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        String[] names = {"MOBILE", "WIFI"};
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, type == ConnectivityManager.TYPE_WIFI);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            network.setNetworkInfo(type, info);
        }
    }
}
