package app.gogo.driver.support;

import android.view.View;

public final class RecordingCancelListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final PermissionCallback callback;

    public RecordingCancelListener(androidx.appcompat.app.AlertDialog dialog, PermissionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onDialogResult(true);
    }
}
