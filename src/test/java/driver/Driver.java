package driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.session.SessionManager;
import backend.BackendServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** What the driver, staff and admin tests share: users on the replacement backend, and the phone's location. */
final class Driver {

    static final ObjectMapper JSON = new ObjectMapper();

    /** A user of the backend seen from outside the app: its session and device. */
    static final class User {
        JsonNode session;
        String[] device = new String[1];

        JsonNode call(BackendServer backend, String path, String body) throws Exception {
            return Driver.call(backend, path, body, session, device);
        }
    }

    /** Registers +961 phone with the SMS code and completes the profile (a driver on a bike when driver). */
    static User register(BackendServer backend, String phone, String first, boolean driver) throws Exception {
        User u = new User();
        JsonNode reg = call(backend, "auth/register/phone", "{\"countryCode\":\"+961\",\"phone\":\"" + phone + "\"}", null, u.device);
        u.session = call(backend, "auth/verify/phone", "{\"verificationId\":" + reg.path("verificationId").asInt()
                + ",\"code\":\"" + backend.codeFor(reg.path("msisdn").asText()) + "\"}", null, u.device);
        u.call(backend, "user/profile/save/v3", "{\"firstName\":\"" + first + "\",\"lastName\":\"Test\",\"driver\":" + driver
                + (driver ? ",\"type\":1" : "") + "}");
        return u;
    }

    /** Keeps the user's session in the app, as the login screens leave it. */
    static void keep(User u, boolean driver) {
        SessionManager.instance.saveSession(u.session.path("sessionId").asText(), u.session.path("token").asText(),
                u.session.path("profile").path("userId").asText(), "+961", u.device[0],
                u.session.path("profile").path("firstName").asText(), "Test", null);
        SessionManager.instance.setDriver(driver);
    }

    /** A customer's parcel order from Hamra to Achrafieh (Beirut), waiting for a driver. */
    static void order(BackendServer backend, User customer, String what) throws Exception {
        customer.call(backend, "delivery/v3/gogo/action", "{\"action\":\"gogo:1\",\"inputs\":{\"description\":\"" + what
                + "\",\"payment\":\"cash\"},\"locations\":[{\"id\":\"pickup\",\"latitude\":33.8966,\"longitude\":35.4823,\"locationName\":\"Hamra\"},"
                + "{\"id\":\"dropoff\",\"latitude\":33.8886,\"longitude\":35.5200,\"locationName\":\"Achrafieh\"}]}");
    }

    /** Grants location and puts the phone in Beirut with GPS on. */
    static void placePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.8938);
        here.setLongitude(35.5018);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static JsonNode call(BackendServer backend, String path, String body, JsonNode session, String[] device) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (device[0] != null) http.setRequestProperty("deviceId", device[0]);
        if (session != null) {
            http.setRequestProperty("sessionId", session.path("sessionId").asText());
            http.setRequestProperty("token", session.path("token").asText());
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (http.getHeaderField("deviceId") != null) device[0] = http.getHeaderField("deviceId");
        try (InputStream in = http.getInputStream()) {
            JsonNode answer = JSON.readTree(in);
            if (!answer.path("status").asBoolean()) throw new AssertionError(path + ": " + answer);
            return answer.path("data");
        }
    }
}
