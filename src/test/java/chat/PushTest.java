/*
 * Follows push messaging from token to open chat. A new token starts the registration service,
 * which the test runs by hand and then polls until the token and its update time are stored. A
 * message push sent while the chat is open must raise one notification, show the message, store
 * its index and send a read mark back to the backend. A push arriving with no screen open is
 * tapped through its notification's saved intent for both the customer and the driver, and the
 * chat that this opens must show the message.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import app.db.MessageDatabase;
import app.session.SessionManager;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.firebase.messaging.FirebaseMessagingServices;
import com.garsator.gogo.firebase.messaging.FirebaseRegistrationService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.User;

/** M5: the push token is registered with the backend, a message push is notified and taken into the open chat, and its tapped notification opens the chat. */
public class PushTest extends AppTest {

    @Test
    public void newTokenIsRegistered() throws Exception {
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        FirebaseMessagingServices service = Robolectric.setupService(FirebaseMessagingServices.class);

        // onNewToken is expected to start FirebaseRegistrationService with the token as an extra.
        service.onNewToken(FirebaseMessaging.getInstance().getToken().getResult());

        // Robolectric records a started service without running it, so the intent is taken from
        // the application's shadow.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FirebaseRegistrationService.class.getName(), registration.getComponent().getClassName());
        // The intent service is created and its onHandleIntent called directly on the test thread
        // with the recorded intent.
        Robolectric.buildIntentService(FirebaseRegistrationService.class, registration).create().get().onHandleIntent(registration);
        // A nonzero lastFcmUpdate marks that the registration finished; the stored token must then
        // equal the one passed in.
        assertTrue(waitUntil(() -> SessionManager.instance.getPreferences().getLong("lastFcmUpdate", 0) > 0));
        assertEquals(registration.getStringExtra("token"), SessionManager.instance.fcmToken);
    }

    @Test
    public void messagePushIsNotifiedAndShownInTheOpenChat() throws Exception {
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        // The chat is opened before the push arrives, so the push is taken into a screen that is
        // already showing.
        ConversationActivity activity = chat.open(chat.customer, null);
        // The message is sent through the backend first, so message 1 exists there when the push
        // refers to it.
        chat.send(chat.driver, "Your parcel is here");

        Robolectric.setupService(FirebaseMessagingServices.class).onMessageReceived(push(chat, chat.driver));

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is raised for the push, even while its chat is open.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(waitUntil(() -> Chat.rows(activity).contains("Your parcel is here")));
        // The pushed message is stored locally as index 1.
        assertEquals(1, MessageDatabase.instance.getLastMessageIndex(chat.chatId));
        // the read receipt reaches the backend: the driver sees that the customer read message 1
        assertTrue(waitUntil(() -> chat.customerReadMark() == 1));
    }

    @Test
    public void tappedMessageNotificationOpensTheCustomersChatOnAFreshStart() throws Exception {
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        // With no screen open, only the backend and the push carry the message to this phone.
        chat.send(chat.driver, "Your parcel is here");
        tapOpensTheChat(chat, chat.driver);
    }

    @Test
    public void tappedMessageNotificationOpensTheDriversChatOnAFreshStart() throws Exception {
        Chat chat = new Chat(backend);
        chat.driver.signIn();
        chat.send(chat.customer, "Your parcel is here");
        Application app = RuntimeEnvironment.getApplication();
        // Before the tap, the driver's phone is given fine location permission, an enabled GPS
        // provider and a last known fix stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tapOpensTheChat(chat, chat.customer);
    }

    /** With no screen open, the message push from the sender is notified and tapped: the home screen opens the chat, which shows the message. */
    static void tapOpensTheChat(Chat chat, User sender) throws Exception {
        Robolectric.setupService(FirebaseMessagingServices.class).onMessageReceived(push(chat, sender));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content PendingIntent keeps the intent a tap would send;
        // Robolectric's shadow returns it.
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The activity class is taken by name from that intent, so one helper serves whichever
        // home screen the notification targets.
        ActivityController<? extends Activity> home = Robolectric.buildActivity(Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped).setup();
        Intent[] started = new Intent[1];
        // Each started intent that is not the chat screen is consumed and skipped, until the
        // chat's intent appears or the wait ends.
        assertTrue(waitUntil(() -> (started[0] = nextStarted()) != null && started[0].getComponent().getClassName().equals(ConversationActivity.class.getName())));
        // Robolectric does not launch a started intent itself, so the chat screen is built from it
        // here.
        ActivityController<ConversationActivity> opened = Robolectric.buildActivity(ConversationActivity.class, started[0]).setup();
        assertEquals(chat.chatId, opened.get().getCurrentChatId());
        assertTrue(waitUntil(() -> Chat.rows(opened.get()).contains("Your parcel is here")));
        // both screens stop taking pushes, which the tests that follow send
        opened.pause();
        // The home screen is paused as well, as the preceding comment requires.
        home.pause();
    }

    /** The sender's push of chat message 1. */
    static RemoteMessage push(Chat chat, User sender) {
        // Keys prefixed gcm.notification become the RemoteMessage's notification title and body;
        // the others become its data.
        Bundle push = new Bundle();
        // The title is fixed whichever user sends.
        push.putString("gcm.notification.title", "Sami");
        push.putString("gcm.notification.body", "Your parcel is here");
        push.putString("type", "1");
        push.putString("chatId", String.valueOf(chat.chatId));
        // Index 1 is the chat's first message, since each test starts a fresh chat with one
        // message in it.
        push.putString("messageIndex", "1");
        push.putString("userId", sender.userId);
        push.putString("date", String.valueOf(System.currentTimeMillis()));
        push.putString("messageType", "1");
        // The text is also sent Base64-encoded under textV2.
        push.putString("textV2", Base64.getEncoder().encodeToString("Your parcel is here".getBytes()));
        push.putString("duration", "0");
        return new RemoteMessage(push);
    }
}
