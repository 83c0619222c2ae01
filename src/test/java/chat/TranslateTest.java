/*
 * A driver opens a chat holding a customer's message, finds the row that offers translation and
 * clicks its translate button. The translation request goes to the test backend, and the row must
 * then show the text prefixed with the language tag.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.account.ConversationFragment;
import app.gogo.api2.GoGoApi;
import app.ui.list.MessageAdapter;

import com.garsator.gogo.activity.ConversationActivity;

import org.junit.Test;

import testsupport.AppTest;

/** M2 (driver): a driver translates a customer's message; the translation is shown under it. */
public class TranslateTest extends AppTest {

    @Test
    public void driverTranslatesAnIncomingMessage() throws Exception {
        // The translate address is pointed at the test backend, so its endpoint supplies the
        // translation.
        GoGoApi.TRANSLATE_URL = backend.baseUrl() + "language/translate/v2";
        Chat chat = new Chat(backend);
        chat.send(chat.customer, "Gate 3 & 4 are closed, use the back door");
        chat.driver.signIn();
        ConversationActivity activity = chat.open(chat.driver, null);
        ConversationFragment page = activity.findPage(chat.chatId);
        assertTrue(waitUntil(() -> Chat.rows(activity).contains("Gate 3 & 4 are closed, use the back door")));

        // The last translatable row among the laid-out children is kept; this chat has only the
        // customer's message.
        MessageAdapter.TranslatedTextHolder row = null;
        for (int i = 0; i < page.messageList.getChildCount(); i++) {
            Object holder = page.messageList.getChildViewHolder(page.messageList.getChildAt(i));
            if (holder instanceof MessageAdapter.TranslatedTextHolder) row = (MessageAdapter.TranslatedTextHolder) holder;
        }
        // The translate button must be visible on the driver's side before it is clicked.
        assertEquals(View.VISIBLE, row.translateButton.getVisibility());
        row.translateButton.performClick();

        // The expected result is the original text prefixed with [ar].
        assertTrue(waitUntil(() -> Chat.rows(activity).contains("[ar] Gate 3 & 4 are closed, use the back door")));
    }
}
