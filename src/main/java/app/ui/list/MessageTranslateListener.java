/*
 * On click, starts a translation only for a message whose translated text is null or empty. The
 * holder's progress bar is shown before the request. Messages that already have a translation
 * ignore the click.
 */
package app.ui.list;

import android.view.View;

import com.garsator.gogo.response.ResponseMessage;

public class MessageTranslateListener implements View.OnClickListener {
    public final MessageAdapter.TranslatedTextHolder holder;
    public final ResponseMessage message;

    public MessageTranslateListener(MessageAdapter.TranslatedTextHolder holder, ResponseMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.getTranslatedText() == null || message.getTranslatedText().isEmpty()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.translateMessage(holder, message);
        }
    }
}
