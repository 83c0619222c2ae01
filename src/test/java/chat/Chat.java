package chat;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionManager;
import backend.BackendServer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseStatusV2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;

/** A customer's parcel delivery that a driver took on the replacement backend, its chat, and the chat screen opened on it. */
final class Chat {

    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** One signed-up user: the device id and session the backend gave. */
    static final class Party {
        final String[] device = new String[1];
        JsonNode session;
        String msisdn;
        String userId;
    }

    final BackendServer backend;
    final Party customer;
    final Party driver;
    final long chatId;

    Chat(BackendServer backend) throws Exception {
        this.backend = backend;
        customer = signUp("70111222", false);
        call(customer, "delivery/v3/gogo/action", "{\"action\":\"gogo:1\",\"inputs\":{\"description\":\"Keys\",\"payment\":\"cash\"},"
                + "\"locations\":[{\"id\":\"pickup\",\"latitude\":33.899,\"longitude\":35.503,\"locationName\":\"Beirut Souks\"},"
                + "{\"id\":\"dropoff\",\"latitude\":33.896,\"longitude\":35.482,\"locationName\":\"Hamra Street\"}]}");
        driver = signUp("71333444", true);
        call(driver, "user/vacant/status", "{\"vacant\":true}");
        JsonNode accepted = call(driver, "delivery/v3/driver/accept", "{\"deliveryIdList\":[1]}");
        chatId = accepted.findValue("chatId").asLong();
    }

    Party signUp(String phone, boolean asDriver) throws Exception {
        Party p = new Party();
        JsonNode reg = call(p, "auth/register/phone", "{\"countryCode\":\"+961\",\"phone\":\"" + phone + "\"}");
        p.msisdn = reg.path("msisdn").asText();
        p.session = call(p, "auth/verify/phone", "{\"verificationId\":" + reg.path("verificationId").asInt()
                + ",\"code\":\"" + backend.codeFor(p.msisdn) + "\"}");
        p.userId = p.session.path("profile").path("userId").asText();
        call(p, "user/profile/save/v3", "{\"firstName\":\"" + (asDriver ? "Sami" : "Rita") + "\",\"lastName\":\"Haddad\",\"driver\":" + asDriver
                + (asDriver ? ",\"type\":1" : "") + "}");
        return p;
    }

    /** Makes the app's session this user's, as the login screens leave it. */
    void signIn(Party p) {
        SessionManager.instance.saveSession(p.session.path("sessionId").asText(), p.session.path("token").asText(),
                p.userId, p.msisdn, p.device[0], p == driver ? "Sami" : "Rita", "Haddad", null);
        SessionManager.instance.driver = p == driver;
    }

    /** The other side (or this side, from another phone) writes a message through the backend. */
    JsonNode send(Party p, String text) throws Exception {
        return call(p, "conversations/message/send", "{\"chatId\":" + chatId + ",\"text\":\"" + text + "\",\"type\":1,\"userMessageId\":0}");
    }

    /** Opens the chat screen on the delivery list this user's status shows, as the delivery screens do. */
    ConversationActivity open(Party p, Intent extras) throws Exception {
        JsonNode status = call(p, "GET delivery/v3/status", null);
        ArrayList<ResponseGetStatus> statuses = new ArrayList<>(JSON.treeToValue(status, ResponseStatusV2.class).getDeliveryStatus());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        if (extras != null) intent.putExtras(extras);
        intent.putExtra("status", statuses);
        intent.putExtra("pos", 0);
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        AppTest.settle(300);
        return activity;
    }

    /** How far the customer has read the chat, as the driver's delivery status shows it (-1 when unreadable). */
    long customerReadMark() {
        try {
            return call(driver, "GET delivery/v3/status", null).findValue("deliveryInfo").path("user").path("lastReadMessageIndex").asLong();
        } catch (Exception e) {
            return -1;
        }
    }

    JsonNode call(Party p, String path, String body) throws Exception {
        String method = path.startsWith("GET ") ? "GET" : "POST";
        path = path.replaceFirst("^GET ", "");
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Content-Type", "application/json");
        if (p.device[0] != null) http.setRequestProperty("deviceId", p.device[0]);
        if (p.session != null) {
            http.setRequestProperty("sessionId", p.session.path("sessionId").asText());
            http.setRequestProperty("token", p.session.path("token").asText());
        }
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (http.getHeaderField("deviceId") != null) p.device[0] = http.getHeaderField("deviceId");
        try (InputStream in = http.getInputStream()) {
            JsonNode answer = JSON.readTree(in);
            if (!answer.path("status").asBoolean()) throw new AssertionError(path + ": " + answer);
            return answer.path("data");
        }
    }

    /** The rows the chat page's list shows now, as their texts. */
    static ArrayList<String> rows(ConversationActivity activity) {
        RecyclerView list = activity.findPage(activity.getCurrentChatId()).messageList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return new ArrayList<>(AppTest.visibleTexts(activity));
    }
}
