package app.gogo.driver.support;

import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogCancelListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
