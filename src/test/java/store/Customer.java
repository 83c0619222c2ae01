package store;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** What the store and tracking tests share: a logged-in customer on the replacement backend, and a tap on a shown text. */
final class Customer {

    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** A user's session on the backend: its JSON (sessionId, token, profile) and the device it was made on. */
    static class Account {
        JsonNode session;
        String deviceId;

        JsonNode call(BackendServer backend, String path, String body) throws Exception {
            return Customer.call(backend, this, path, body);
        }
    }

    /** Registers +961 phone with the SMS code and completes the profile, as the login screens do; the app keeps the session. */
    static Account login(BackendServer backend, String phone) throws Exception {
        Account customer = account(backend, phone, "{\"firstName\":\"Rita\",\"lastName\":\"Haddad\",\"driver\":false}");
        SessionManager.instance.saveSession(customer.session.path("sessionId").asText(), customer.session.path("token").asText(),
                customer.session.path("profile").path("userId").asText(), "+961" + phone, customer.deviceId, "Rita", "Haddad", null);
        SessionManager.instance.setCountry(JSON.treeToValue(customer.session.path("country"), CountryResponse.class));
        online();
        return customer;
    }

    /** The device on a connected Wi-Fi network (Robolectric's default networks have no type name, which the start reads). */
    static void online() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        String[] names = {"MOBILE", "WIFI"};
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, type == ConnectivityManager.TYPE_WIFI);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            network.setNetworkInfo(type, info);
        }
    }

    /** A driver on another device, available for deliveries near Hamra. */
    static Account driver(BackendServer backend, String phone) throws Exception {
        Account driver = account(backend, phone, "{\"firstName\":\"Sami\",\"lastName\":\"Khoury\",\"driver\":true,\"type\":1}");
        driver.call(backend, "user/vacant/status", "{\"vacant\":true}");
        driver.call(backend, "delivery/v3/driver/all/nearby", "{\"latitude\":33.8950,\"longtitude\":35.4850}");
        return driver;
    }

    static Account account(BackendServer backend, String phone, String profile) throws Exception {
        Account account = new Account();
        JsonNode reg = call(backend, account, "auth/register/phone", "{\"countryCode\":\"+961\",\"phone\":\"" + phone + "\"}");
        account.session = call(backend, account, "auth/verify/phone", "{\"verificationId\":" + reg.path("verificationId").asInt()
                + ",\"code\":\"" + backend.codeFor(reg.path("msisdn").asText()) + "\"}");
        account.call(backend, "user/profile/save/v3", profile);
        return account;
    }

    /** Places a parcel delivery (service 1) from Hamra to Achrafieh through the order form's gogo action; returns its id. */
    static long order(BackendServer backend, Account customer) throws Exception {
        JsonNode status = customer.call(backend, "delivery/v3/gogo/action", "{\"action\":\"gogo:1\",\"inputs\":{\"description\":\"Keys\","
                + "\"payment\":\"cash\"},\"locations\":[{\"id\":\"pickup\",\"latitude\":33.8966,\"longitude\":35.4823},"
                + "{\"id\":\"dropoff\",\"latitude\":33.8869,\"longitude\":35.5200}]}").path("data");
        JsonNode list = status.path("deliveryStatus");
        return list.get(list.size() - 1).path("deliveryInfo").path("deliveryId").asLong();
    }

    /** POSTs a JSON body to the backend as the app does, and returns the answer's data. */
    static JsonNode call(BackendServer backend, Account account, String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (account.deviceId != null) http.setRequestProperty("deviceId", account.deviceId);
        if (account.session != null) {
            http.setRequestProperty("sessionId", account.session.path("sessionId").asText());
            http.setRequestProperty("token", account.session.path("token").asText());
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (http.getHeaderField("deviceId") != null) account.deviceId = http.getHeaderField("deviceId");
        try (InputStream in = http.getInputStream()) {
            JsonNode answer = JSON.readTree(in);
            if (!answer.path("status").asBoolean()) throw new AssertionError(path + ": " + answer);
            return answer.path("data");
        }
    }

    /** Clicks the shown view whose text is the given one (or its nearest clickable parent), as a finger would. */
    static boolean tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Customer() {
    }
}
