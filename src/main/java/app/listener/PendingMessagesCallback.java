/*
 * Finishes a fetch of missing messages started from splash: fetched messages are saved for the
 * chat, each is marked read, and the conversation then opens. On error the conversation opens
 * anyway, without saving anything.
 */
package app.listener;

import app.db.MessageDatabase;
import app.gogo.driver.support.MessagesFetcher;

import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessages;

import java.util.ArrayList;
import java.util.List;

public class PendingMessagesCallback implements MessagesFetcher.MessagesCallback
{
    public final SplashActivity activity;
    public final long chatId;
    public final ArrayList statuses;

    public PendingMessagesCallback(SplashActivity activity, long chatId, ArrayList statuses)
    {
        this.activity = activity;
        this.chatId = chatId;
        this.statuses = statuses;
    }

    @Override
    public void onError()
    {
        this.activity.openConversation(this.chatId, this.statuses);
    }

    @Override
    public void onMessages(ResponseMessages response)
    {
        // Requires a non-null response carrying a message list.
        List<ResponseMessage> messages = response.getMessages();
        MessageDatabase.instance.saveMessages(messages, this.chatId);
        for (int i = 0; i < messages.size(); ++i) {
            this.activity.markMessageRead(this.chatId, messages.get(i).getMessageIndex(), 3);
        }
        // Opened only after every fetched message is saved and marked.
        this.activity.openConversation(this.chatId, this.statuses);
    }
}
