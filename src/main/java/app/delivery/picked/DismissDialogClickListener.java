/*
 * Click handler that only dismisses the given AlertDialog; the owner fragment passed to the
 * constructor is not stored.
 */
package app.delivery.picked;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DismissDialogClickListener implements android.view.View.OnClickListener {

    private final AlertDialog dialog;

    public DismissDialogClickListener(LocationPickedFragment owner, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
