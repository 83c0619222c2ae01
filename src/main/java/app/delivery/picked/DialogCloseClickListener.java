/*
 * On click, closes the given dialog and then asks the fragment's permissionHelper to request 12.
 * The dismiss always happens before the request.
 */
package app.delivery.picked;

import android.view.View;

public class DialogCloseClickListener implements View.OnClickListener {
    public final LocationPickedFragment fragment;
    public final b.b.c.i dialog;

    public DialogCloseClickListener(LocationPickedFragment fragment, b.b.c.i dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.permissionHelper.request(12);
    }
}
