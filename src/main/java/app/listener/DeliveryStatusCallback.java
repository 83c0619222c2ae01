/*
 * Handles one message received for a notification's chat during splash. If the message index is
 * not exactly one past the last stored index, the missing range is fetched from that last index,
 * and PendingMessagesCallback opens the conversation once it arrives. Otherwise the message is
 * saved and marked read if not already stored, and the conversation opens directly. Any exception
 * is printed and swallowed, and the conversation is then not opened.
 */
package app.listener;

import app.db.MessageDatabase;
import app.gogo.notification.MessageNotification;
import app.gogo.driver.support.NotificationHandler;

import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseStatusV2;

import java.util.ArrayList;

public class DeliveryStatusCallback implements NotificationHandler.MessageCallback
{
    public final SplashActivity.StatusHandler owner;
    public final MessageNotification message;
    public final ResponseStatusV2 statuses;

    public DeliveryStatusCallback(SplashActivity.StatusHandler owner, MessageNotification message, ResponseStatusV2 statuses)
    {
        this.owner = owner;
        this.message = message;
        this.statuses = statuses;
    }

    @Override
    public void onMessage(ResponseMessage msg)
    {
        try {
            // Example: last stored index 10 and incoming 11 takes the direct path; incoming 13
            // means 11 and 12 are missing, so a fetch from 10 starts.
            if (msg.getMessageIndex() != MessageDatabase.instance.getLastMessageIndex(this.message.chatId) + 1) {
                SplashActivity.StatusHandler outer = this.owner;
                outer.activity.fetchMessages(this.message.chatId, MessageDatabase.instance.getLastMessageIndex(this.message.chatId), true, new PendingMessagesCallback(outer.activity, this.message.chatId, (ArrayList<ResponseGetStatus>)this.statuses.getDeliveryStatus()));
            }
            else {
                // The duplicate check keeps a repeated delivery of the same message from being
                // saved or marked twice.
                if (!MessageDatabase.instance.hasMessage(msg, this.message.chatId)) {
                    MessageDatabase.instance.saveMessage(msg, this.message.chatId);
                    this.owner.activity.markMessageRead(this.message.chatId, msg.getMessageIndex(), 3);
                }
                this.owner.activity.openConversation(this.message.chatId, (ArrayList<ResponseGetStatus>)this.statuses.getDeliveryStatus());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
