package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.db.MessageDatabase;
import app.session.SessionManager;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.firebase.messaging.FirebaseMessagingServices;
import com.garsator.gogo.firebase.messaging.FirebaseRegistrationService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;

/** M5: the push token is registered with the backend, and a message push is notified and taken into the open chat. */
public class PushTest extends AppTest {

    @Test
    public void newTokenIsRegistered() throws Exception {
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        FirebaseMessagingServices service = Robolectric.setupService(FirebaseMessagingServices.class);

        service.onNewToken(FirebaseMessaging.getInstance().getToken().getResult());

        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FirebaseRegistrationService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(FirebaseRegistrationService.class, registration).create().get().onHandleIntent(registration);
        assertTrue(waitUntil(() -> SessionManager.instance.getPreferences().getLong("lastFcmUpdate", 0) > 0));
        assertEquals(registration.getStringExtra("token"), SessionManager.instance.fcmToken);
    }

    @Test
    public void messagePushIsNotifiedAndShownInTheOpenChat() throws Exception {
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        ConversationActivity activity = chat.open(chat.customer, null);
        chat.send(chat.driver, "Your parcel is here");

        Bundle push = new Bundle();
        push.putString("gcm.notification.title", "Sami");
        push.putString("gcm.notification.body", "Your parcel is here");
        push.putString("type", "1");
        push.putString("chatId", String.valueOf(chat.chatId));
        push.putString("messageIndex", "1");
        push.putString("userId", chat.driver.userId);
        push.putString("date", String.valueOf(System.currentTimeMillis()));
        push.putString("messageType", "1");
        push.putString("duration", "0");
        Robolectric.setupService(FirebaseMessagingServices.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(waitUntil(() -> Chat.rows(activity).contains("Your parcel is here")));
        assertEquals(1, MessageDatabase.instance.getLastMessageIndex(chat.chatId));
        // the read receipt reaches the backend: the driver sees that the customer read message 1
        assertTrue(waitUntil(() -> chat.customerReadMark() == 1));
    }
}
