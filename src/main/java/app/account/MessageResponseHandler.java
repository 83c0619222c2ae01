/*
 * Handles a message fetch result for a ConversationFragment by writing directly into that
 * fragment's fields. On success it rebuilds the media path list from type 2 messages and passes
 * pending messages to the fragment's receive path. It saves any other message the database lacks
 * and adds those messages to the adapter. It then marks them read or resets the unread count, and
 * scrolls. With autoRefresh set, both success and error reschedule the fragment's refresh
 * runnable, so polling continues after a failed fetch.
 */
package app.account;

import androidx.core.app.NotificationManagerCompat;

import app.db.MessageDatabase;
import app.gogo.driver.support.MessagesFetcher;

import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessages;

import java.util.ArrayList;
import java.util.List;

public class MessageResponseHandler implements MessagesFetcher.MessagesCallback {
    public final boolean autoRefresh;
    public final ConversationFragment fragment;

    public MessageResponseHandler(ConversationFragment fragment, boolean autoRefresh) {
        this.fragment = fragment;
        this.autoRefresh = autoRefresh;
    }

    @Override
    public void onError() {

        if (autoRefresh) {
            if (fragment.getActivity() != null) {
                // Updated only while attached; otherwise the previous value picks the delay.
                fragment.hasPendingRequest = NotificationManagerCompat.from(fragment.getActivity()).areNotificationsEnabled();
            }
            // Waits 30000 ms when notifications are enabled and 10000 ms when they are not.
            fragment.refreshHandler.postDelayed(fragment.refreshRunnable, fragment.hasPendingRequest ? 30000L : 10000L);
        }
    }

    @Override
    public void onMessages(ResponseMessages response) {
        // Reset on every call, even for a null or empty response, though the delegate is then not
        // told.
        fragment.mediaPaths = new ArrayList<>();
        if (response != null && response.getMessages() != null && response.getMessages().size() > 0) {
            List<ResponseMessage> messages = response.getMessages();
            // Duplicates are dropped before media paths are collected and before any database
            // write.
            fragment.removeDuplicates(messages);
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getType() == 2) {
                    fragment.mediaPaths.add(messages.get(i).getMedia());
                }
            }

            if (fragment.delegate != null)
                fragment.delegate.setMediaPaths(fragment.mediaPaths, fragment.chatId);

            for (int i = 0; i < messages.size(); i++) {
                if (MessageDatabase.instance.isMessagePending(fragment.chatId, messages.get(i))) {
                    messages.get(i).toString();
                    fragment.onMessageReceived(messages.get(i));
                    // Stepping i back after the removal keeps the next message from being skipped:
                    // removing index 2 of 5 shifts the old index 3 into 2, which the decrement
                    // revisits.
                    messages.remove(i);
                    i--;
                } else if (!MessageDatabase.instance.hasMessage(messages.get(i), fragment.chatId)) {
                    MessageDatabase.instance.saveMessage(messages.get(i), fragment.chatId);
                }
            }
            // Only non-pending messages reach the adapter, since the pending ones were removed
            // above.
            fragment.messageAdapter.addItems(messages);

            if (fragment.delegate != null) {
                // When visible, each added message and then the fragment's last index are marked
                // read; otherwise updateUnreadCount is called with 0.
                if (fragment.getUserVisibleHint()) {
                    if (!messages.isEmpty()) {
                        for (int i = 0; i < messages.size(); i++) {
                            fragment.delegate.markMessageRead(fragment.chatId, messages.get(i).getMessageIndex(), 3);
                        }
                    }
                    fragment.delegate.markMessageRead(fragment.chatId, fragment.getLastMessageIndex(), 3);
                } else {
                    fragment.delegate.updateUnreadCount(0, fragment.chatId, null);
                }
            }
            fragment.messageList.smoothScrollToPosition(fragment.messageAdapter.getItemCount());

        }

        // Rescheduled after every response, including empty ones, with the same delay rule as
        // onError.
        if (autoRefresh) {
            if (fragment.getActivity() != null) {
                fragment.hasPendingRequest = NotificationManagerCompat.from(fragment.getActivity()).areNotificationsEnabled();
            }
            fragment.refreshHandler.postDelayed(fragment.refreshRunnable, fragment.hasPendingRequest ? 30000L : 10000L);
        }

    }
}
