/*
 * Covers text messages on the chat screen. One test types and sends a text, then checks the row,
 * the cleared input, the local store and the driver's fetch from the backend. Others open the chat
 * with a ready text in the intent, resend a text that failed against an unreachable address, and
 * copy a message through its long-press menu. findRow finds a message's row view, but only among
 * list children that have been laid out, so the callers run Chat.rows first.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import app.account.ConversationFragment;
import app.db.MessageDatabase;
import app.gogo.api2.GoGoApi;
import app.ui.list.MessageAdapter;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.response.ResponseMessage;
import com.justimaginethat.gogodriver.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import testsupport.AppTest;

/** M2: a text typed and sent is shown, stored and reaches the other side; a failed one is resent; a message is copied. */
public class SendTextTest extends AppTest {

    @Test
    public void sentTextIsShownStoredAndDelivered() throws Exception {
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        ConversationActivity activity = chat.open(chat.customer, null);
        ConversationFragment page = activity.findPage(chat.chatId);

        page.chatView.getMessageView().setText("Ring the bell please");
        page.chatView.getSendView().performClick();

        // Index 1 is assigned once the backend has taken the message; the row is added to the
        // adapter before then.
        assertTrue(waitUntil(() -> ((ResponseMessage) page.messageAdapter.items.get(page.messageAdapter.items.size() - 1)).getMessageIndex() == 1));
        assertEquals("", page.chatView.getMessageView().getText().toString());
        assertTrue(Chat.rows(activity).contains("Ring the bell please"));
        assertEquals(1, MessageDatabase.instance.getLastMessageIndex(chat.chatId));
        // The driver fetches the chat with index -1 and after false, and the reply must contain
        // the text.
        assertTrue(chat.driver.call("conversations/messages", "{\"chatId\":" + chat.chatId + ",\"messageIndex\":-1,\"after\":false}")
                .toString().contains("Ring the bell please"));
    }

    @Test
    public void quickSentTextLandsOnceBelowTheMessagesItAnswers() throws Exception {
        Chat chat = new Chat(backend);
        // Two driver messages exist before the customer opens the chat, so the ready text is sent
        // as the third.
        chat.send(chat.driver, "Hello, I picked up your books");
        chat.send(chat.driver, "I will be there in 10 minutes");
        chat.customer.signIn();
        // message and type extras make the chat screen send that text as soon as it opens.
        ConversationActivity activity = chat.open(chat.customer, new Intent().putExtra("message", "Thanks, see you soon").putExtra("type", 1));
        ConversationFragment page = activity.findPage(chat.chatId);

        // The wait ends when the last row carries index 3, the ready text's index after the two
        // earlier messages.
        assertTrue(waitUntil(() -> ((ResponseMessage) page.messageAdapter.items.get(page.messageAdapter.items.size() - 1)).getMessageIndex() == 3));
        List<String> sent = Arrays.asList("Hello, I picked up your books", "I will be there in 10 minutes", "Thanks, see you soon");
        List<String> rows = Chat.rows(activity);
        // retainAll keeps the order of the shown rows and any repeats, so equality with the
        // three-item list proves that each text appears once and in this order.
        rows.retainAll(sent);
        assertEquals(sent, rows);
    }

    @Test
    public void failedTextIsResentFromTheFailedDialog() throws Exception {
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        ConversationActivity activity = chat.open(chat.customer, null);
        ConversationFragment page = activity.findPage(chat.chatId);

        String base = GoGoApi.BASE_URL;
        // Port 1 on the loopback address refuses connections, so the send fails and the message
        // reaches status 2.
        GoGoApi.BASE_URL = "http://127.0.0.1:1/";
        page.chatView.getMessageView().setText("Are you close?");
        page.chatView.getSendView().performClick();
        // The same message object is kept, so the resend's status and index can be watched on it.
        ResponseMessage sent = (ResponseMessage) page.messageAdapter.items.get(page.messageAdapter.items.size() - 1);
        assertTrue(waitUntil(() -> sent.getStatus() == 2));
        // The real address returns before the resend, which must then reach the backend.
        GoGoApi.BASE_URL = base;

        // The list is laid out so that the failed row exists as a child view that findRow can
        // find.
        Chat.rows(activity);
        View row = findRow(page, "Are you close?");
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Resend", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Status 0 and index 1 mean the resend reached the backend on the same message object.
        assertTrue(waitUntil(() -> sent.getStatus() == 0 && sent.getMessageIndex() == 1));
        assertTrue(chat.driver.call("conversations/messages", "{\"chatId\":" + chat.chatId + ",\"messageIndex\":-1,\"after\":false}")
                .toString().contains("Are you close?"));

        // Once sent, the row offers the failed message's dialog no more.
        Chat.rows(activity);
        findRow(page, "Are you close?").performClick();
        // A click on the sent row opens no new dialog, so the latest dialog is still the resend
        // one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressCopiesTheMessage() throws Exception {
        Chat chat = new Chat(backend);
        chat.send(chat.driver, "Code 4512 at the gate");
        chat.customer.signIn();
        ConversationActivity activity = chat.open(chat.customer, null);
        ConversationFragment page = activity.findPage(chat.chatId);
        assertTrue(waitUntil(() -> Chat.rows(activity).contains("Code 4512 at the gate")));

        findRow(page, "Code 4512 at the gate").performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the copy item, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_copy));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Code 4512 at the gate", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The row view of the message with this text. */
    static View findRow(ConversationFragment page, String text) {
        // Only list children attached at the last layout are searched, so rows scrolled out of
        // view are not found.
        for (int i = 0; i < page.messageList.getChildCount(); i++) {
            Object holder = page.messageList.getChildViewHolder(page.messageList.getChildAt(i));
            // Plain text rows match on textView, translatable rows on translatedText, and each
            // returns its holder's rowView.
            if (holder instanceof MessageAdapter.TextStatusHolder && ((MessageAdapter.TextStatusHolder) holder).textView.getText().toString().equals(text)) {
                return ((MessageAdapter.TextStatusHolder) holder).rowView;
            }
            if (holder instanceof MessageAdapter.TranslatedTextHolder && ((MessageAdapter.TranslatedTextHolder) holder).translatedText.getText().toString().equals(text)) {
                return ((MessageAdapter.TranslatedTextHolder) holder).rowView;
            }
        }
        // Reaching this point means no laid-out row showed the text.
        throw new AssertionError("no row shows " + text);
    }
}
