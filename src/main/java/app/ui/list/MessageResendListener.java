/*
 * On click, passes the bound message, together with the holder's adapter, to
 * MessageAdapter.showFailedDialog.
 */
package app.ui.list;

import android.view.View;

import com.garsator.gogo.response.ResponseMessage;

public class MessageResendListener implements View.OnClickListener {
    public final MessageAdapter.ImageStatusHolder holder;
    public final ResponseMessage message;

    public MessageResendListener(MessageAdapter.ImageStatusHolder holder, ResponseMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        MessageAdapter.showFailedDialog(holder.adapter, message);
    }
}
