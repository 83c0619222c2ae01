package app.account;

import android.view.View;

import b.b.c.i;

public class DialogRetryListener implements View.OnClickListener {
    public final i dialog;
    public final ConversationFragment fragment;

    public DialogRetryListener(ConversationFragment fragment, i dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.permissionHelper.handleRetry(12);
    }
}
