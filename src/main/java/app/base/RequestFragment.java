/*
 * Fragment base that inflates the subclass layout and can load a chat's messages, with itself as
 * the fetcher's owner.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gogo.driver.support.MessagesFetcher;

import com.garsator.gogo.response.ResponseMessages;

public abstract class RequestFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the view to container.
        return inflater.inflate(getLayoutId(savedInstanceState), container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Works like BaseActivity.fetchMessages, except that the MessagesFetcher is given this
     * fragment instead of the activity. The three arguments pass through unchanged, and both the
     * result and the error go to callback, which must be non-null when either fires.
     */
    public void fetchMessages(final long chatId, final long messageIndexFrom, final boolean fromOldest, final MessagesFetcher.MessagesCallback callback) {
        MessagesFetcher messagesFetcher = new MessagesFetcher(chatId, messageIndexFrom, fromOldest, this, new MessagesFetcher.MessagesCallback() {
            @Override
            public void onMessages(ResponseMessages responseMessages) {
                callback.onMessages(responseMessages);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
        messagesFetcher.fetchMessages();
    }


}
