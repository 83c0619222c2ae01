package chat;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseStatusV2;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;
import testsupport.User;

/** A customer's parcel delivery that a driver took on the replacement backend, its chat, and the chat screen opened on it. */
final class Chat {

    final BackendServer backend;
    final User customer;
    final User driver;
    final long chatId;

    Chat(BackendServer backend) throws Exception {
        this.backend = backend;
        customer = User.signUp(backend, "70111222", "Rita", "Haddad", false);
        customer.call("delivery/v3/gogo/action", "{\"action\":\"gogo:1\",\"inputs\":{\"description\":\"Keys\",\"payment\":\"cash\"},"
                + "\"locations\":[{\"id\":\"pickup\",\"latitude\":33.899,\"longitude\":35.503,\"locationName\":\"Beirut Souks\"},"
                + "{\"id\":\"dropoff\",\"latitude\":33.896,\"longitude\":35.482,\"locationName\":\"Hamra Street\"}]}");
        driver = User.signUp(backend, "71333444", "Sami", "Haddad", true);
        driver.call("user/vacant/status", "{\"vacant\":true}");
        JsonNode accepted = driver.call("delivery/v3/driver/accept", "{\"deliveryIdList\":[1]}");
        chatId = accepted.findValue("chatId").asLong();
    }

    /** The other side (or this side, from another phone) writes a message through the backend. */
    JsonNode send(User p, String text) throws Exception {
        return p.call("conversations/message/send", "{\"chatId\":" + chatId + ",\"text\":\"" + text + "\",\"type\":1,\"userMessageId\":0}");
    }

    /** Opens the chat screen on the delivery list this user's status shows, as the delivery screens do. */
    ConversationActivity open(User p, Intent extras) throws Exception {
        JsonNode status = p.call("GET delivery/v3/status", null);
        ArrayList<ResponseGetStatus> statuses = new ArrayList<>(User.JSON.treeToValue(status, ResponseStatusV2.class).getDeliveryStatus());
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
            return driver.call("GET delivery/v3/status", null).findValue("deliveryInfo").path("user").path("lastReadMessageIndex").asLong();
        } catch (Exception e) {
            return -1;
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
