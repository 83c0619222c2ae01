/*
 * Builds the long-press popup for a translatable text message, anchored to the translated text
 * view. Copy puts the original message text on the clipboard, and translate asks the holder to
 * translate the message.
 */
package app.ui.list;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMessage;

import app.session.SessionManager;

public class MessageLongClickListener implements View.OnLongClickListener {
    public final MessageAdapter.TranslatedTextHolder holder;
    public final ResponseMessage message;

    public MessageLongClickListener(MessageAdapter.TranslatedTextHolder holder, ResponseMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), holder.translatedText);
        popup.getMenuInflater().inflate(R.menu.popup_message, popup.getMenu());
        Menu menu = popup.getMenu();

        // The translate entry is kept only for a driver session and only while the message has no
        // translated text. For example, a driver with an empty translated text keeps it. A
        // non-driver, or any message that is already translated, loses it.
        if (!SessionManager.instance.driver || (message.getTranslatedText() != null && !message.getTranslatedText().isEmpty())) {
            menu.removeItem(R.id.action_translate);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_copy:
                        MessageAdapter.copyToClipboard(holder.adapter, message.getText());
                        return true;
                    case R.id.action_translate:
                        // translateMessage is given this holder explicitly, together with the
                        // message.
                        holder.translateMessage(holder, message);
                        return true;
                }
                return false;
            }
        });
        popup.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
