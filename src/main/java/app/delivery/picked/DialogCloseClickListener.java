/*
 * On click, closes the given dialog and then asks the fragment's permissionHelper to capture a photo (request 12).
 * The dismiss always happens before the request.
 */
package app.delivery.picked;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogCloseClickListener implements View.OnClickListener {
    public final LocationPickedFragment fragment;
    public final AlertDialog dialog;

    public DialogCloseClickListener(LocationPickedFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.permissionHelper.startCapture(12);
    }
}
