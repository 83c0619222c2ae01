package app.delivery.picked;

import android.view.View;

public class DismissDialogClickListener implements android.view.View.OnClickListener {

    private final b.b.c.i dialog;

    public DismissDialogClickListener(LocationPickedFragment owner, b.b.c.i dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
