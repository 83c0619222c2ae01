package app.gogo.driver.support;

import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    public final b.b.c.i dialog;

    public DialogCancelListener(b.b.c.i dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
