/*
 * Click handler for a dialog's confirm button: it dismisses the AlertDialog first, then calls the
 * owning fragment's permissionHelper.startPick with 12.
 */
package app.delivery.picked;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class ConfirmDialogClickListener implements android.view.View.OnClickListener {
    private final LocationPickedFragment owner;
    private final AlertDialog dialog;

    public ConfirmDialogClickListener(LocationPickedFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.permissionHelper.startPick(12);
    }
}
