/*
 * Sends the chat text when the keyboard action fires on the message field. With delivery info
 * present, blank text shows a toast; otherwise the trimmed message goes to openConversation with
 * 1, and the event is consumed either way. Without delivery info it returns false, so default
 * handling goes on.
 */
package app.delivery.picked;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.justimaginethat.gogodriver.R;

public class MessageEditorActionListener implements TextView.OnEditorActionListener {
    public final LocationPickedFragment fragment;

    public MessageEditorActionListener(LocationPickedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (fragment.deliveryStatus.getDeliveryInfo() != null) {
                if (fragment.recordView.getMessageView().getText().toString().trim().isEmpty()) {
                    Toast.makeText(fragment.getContext(), R.string.missing_msg, Toast.LENGTH_SHORT).show();
                } else {
                    String message = fragment.recordView.getMessageView().getText().toString().trim();
                    LocationPickedFragment.openConversation(fragment, 1, message);
                }
                return true;
            } else
                return false;
    }
}
