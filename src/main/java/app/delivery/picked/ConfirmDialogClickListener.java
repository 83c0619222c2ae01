package app.delivery.picked;

import android.view.View;

public class ConfirmDialogClickListener implements android.view.View.OnClickListener {
    private final LocationPickedFragment owner;
    private final b.b.c.i dialog;

    public ConfirmDialogClickListener(LocationPickedFragment owner, b.b.c.i dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.permissionHelper.request(12);
    }
}
