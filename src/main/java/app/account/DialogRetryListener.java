/*
 * Click handler that closes its dialog, then calls startCapture with 12 on the conversation
 * fragment's permission helper.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogRetryListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final ConversationFragment fragment;

    public DialogRetryListener(ConversationFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.permissionHelper.startCapture(12);
    }
}
