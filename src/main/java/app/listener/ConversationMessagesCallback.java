/*
 * Handles a batch of fetched messages for one chat in the conversation screen. Media entries are
 * collected and acknowledged, then the whole batch is saved to the local message store and handed
 * to the chat view. If the chat is not the delivery currently shown and more than one delivery
 * exists, its unread count is updated; otherwise every message is marked read. Null or empty
 * responses and errors produce no action.
 */
package app.listener;

import app.db.MessageDatabase;
import app.gogo.driver.support.MessagesFetcher;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessages;

import java.util.ArrayList;
import java.util.List;

public class ConversationMessagesCallback implements MessagesFetcher.MessagesCallback
{
    public final ConversationActivity conversation;
    public final long chatId;

    public ConversationMessagesCallback(ConversationActivity conversation, long chatId) {

        this.conversation = conversation;
        this.chatId = chatId;
    }

    @Override
    public void onMessages(ResponseMessages responseMessages) {

        // The null test must come first, since getMessages() on a null response would throw.
        if (responseMessages != null && responseMessages.getMessages().size() > 0) {
            List<ResponseMessage> messages = responseMessages.getMessages();

            final ArrayList<String> tmp = new ArrayList<>();

            // type 2 messages carry media
            for (int i = 0; i < messages.size(); i++) {
                if(messages.get(i).getType() == 2)
                tmp.add(messages.get(i).getMedia());
            }
            conversation.acknowledgeMessages(tmp, this.chatId);

            MessageDatabase.instance.saveMessages(messages, this.chatId);
            this.conversation.deliverMessagesToChat(messages, this.chatId);
            // Example: with deliveries for chats 5 and 7 and chat 5 on screen, a batch for chat 7
            // updates the unread badge; with a single delivery, the size test fails and the
            // messages are marked read instead.
            if (this.chatId != this.conversation.deliveries.get(this.conversation.currentPosition).getDeliveryInfo().getChatId() && this.conversation.deliveries.size() > 1) {
                this.conversation.updateUnreadCount(0, this.chatId, this.conversation.tabsContainer);
            }

            else if (!messages.isEmpty()){
                // Walks from the last message in the batch back to the first.
                for (int i = messages.size() - 1; i >= 0; --i) {
                    this.conversation.markMessageRead(this.chatId, messages.get(i).getMessageIndex(), 3);
                }

            }

        }
    }

    @Override
    public void onError() {

    }

}
