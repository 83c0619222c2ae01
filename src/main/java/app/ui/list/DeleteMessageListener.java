/*
 * Handles a dialog button that deletes one chat message. It removes the message from the adapter's
 * item list, redraws the list, then deletes the matching row from the local message table.
 */
package app.ui.list;

import android.content.DialogInterface;

import app.db.MessageDatabase;

import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessageBase;

public class DeleteMessageListener implements DialogInterface.OnClickListener {
    public final MessageAdapter chat;
    public final ResponseMessage message;

    public DeleteMessageListener(MessageAdapter messageAdapter, ResponseMessage message) {
        this.chat = messageAdapter;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MessageListAdapter)chat.recyclerView.getAdapter()).items.remove(message);
        // Every row is redrawn, because the index of the removed message is not kept.
        chat.recyclerView.getAdapter().notifyDataSetChanged();

        long chatId = chat.chatId;
        ResponseMessageBase message = this.message;
        // The row is matched on both chatId and getMessageUserId, so a message with the same id in
        // another chat is kept.
        MessageDatabase.instance.getWritableDatabase().execSQL(
                "Delete FROM message WHERE chatId = " + chatId + " AND id = " + message.getMessageUserId());
    }

}
