/*
 * Handles a dialog button that sends one chat message through GoGoApi.sendMessage, then updates
 * the message in memory, the local database and the list. The payload is the text, the encoded
 * data or the adapter's decodedText, chosen by message type. On error the message is marked with
 * status 2 in memory and in MessageDatabase. On success it takes the server's index and user id,
 * status 0 and the fields for its type, then MessageDatabase and the adapter's listener are
 * updated.
 */
package app.ui.list;

import android.content.DialogInterface;

import app.account.ConversationFragment;
import app.db.MessageDatabase;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;

import app.ui.style.ViewStyler;

import com.garsator.gogo.response.ResponseMessage;

public class SendMessageListener implements DialogInterface.OnClickListener {
    public final MessageAdapter chat;
    public final ResponseMessage message;

    public SendMessageListener(MessageAdapter messageAdapter, ResponseMessage message) {
        this.chat = messageAdapter;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // type 1 is text, 2 is audio, 3 is an image
        HttpTask<ResponseMessage> task = GoGoApi.sendMessage(chat.chatId,
                String.valueOf(message.getType() == 1 ? message.getText() :
                        (message.getType() == 2 ? message.getEncoded() : chat.decodedText)),
                message.getType(), message.getDuration(), message.getMessageUserId());
        // super.onError runs the default ResponseCallback handling before the local status
        // changes.
        task.callback = new ResponseCallback<ResponseMessage>(chat.activity) {
            @Override
            public void onError(HttpTask task, Exception e) {
                super.onError(task, e);
                message.setStatus(2);
                // The stored row is found by the original getMessageUserId, since that id is
                // replaced only on success.
                MessageDatabase.instance.setMessageStatus(chat.chatId, message.getMessageUserId(), 2);
                chat.recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ResponseMessage response) {
                ResponseMessage result = response;
                message.setMessageIndex(result.getMessageIndex());
                // From here on the message carries the server's user id, which is the one
                // updateMessageStatus below works with.
                message.setMessageUserId(result.getMessageUserId());
                message.setStatus(0);
                if (message.getType() == 2) {
                    message.setMedia(result.getMedia());
                    String media = result.getMedia();
                    RefreshCallback refresh = new RefreshCallback(SendMessageListener.this);
                    // The list refresh is passed in as a RefreshCallback wrapped by
                    // ForwardingCallback rather than called here, unlike the text and image
                    // branches.
                    ViewStyler.cacheMedia(chat.chatId, chat.activity, media, new ForwardingCallback(chat, refresh));
                } else if (message.getType() == 1) {
                    message.setText(result.getText());
                    chat.recyclerView.getAdapter().notifyDataSetChanged();
                } else if (message.getType() == 3) {
                    message.setMedia(result.getMedia());
                    chat.recyclerView.getAdapter().notifyDataSetChanged();
                }
                // Runs after any type branch, including types other than 1 to 3, which skip the
                // field updates above.
                MessageDatabase.instance.updateMessageStatus(message, 0);
                // The listener gets the index assigned by the server.
                chat.listener.onMessageSent(message.getMessageIndex());
            }
        };
        task.execute();
    }
}
