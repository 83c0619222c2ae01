package app.account;

import android.view.View;

import b.b.c.i;

public class DialogDismissListener implements View.OnClickListener {
    public final i dialog;

    public DialogDismissListener(ConversationFragment fragment, i dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
