/*
 * On a long press of a text message, shows a popup anchored to the holder's text view. Choosing
 * copy puts the message text on the clipboard through MessageAdapter.copyToClipboard.
 */
package app.ui.list;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMessage;

public class MessageCopyLongClickListener implements View.OnLongClickListener {
    public final MessageAdapter.TextStatusHolder holder;
    public final ResponseMessage message;

    public MessageCopyLongClickListener(MessageAdapter.TextStatusHolder holder, ResponseMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {

        PopupMenu popup = new PopupMenu(v.getContext(), holder.textView);
        popup.getMenuInflater().inflate(R.menu.popup_message, popup.getMenu());
        // The shared popup_message menu also holds a translate entry. It is removed here, so this
        // popup never offers translation.
        popup.getMenu().removeItem(R.id.action_translate);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_copy) {
                    MessageAdapter.copyToClipboard(holder.adapter, message.getText());
                    return true;
                }
                // Returning false for any other item leaves it unhandled.
                return false;
            }
        });
        popup.show();
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
