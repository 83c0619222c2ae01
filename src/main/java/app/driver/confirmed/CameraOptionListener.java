/*
 * Click handler that first dismisses the given dialog and then calls h(12) on the owner fragment's
 * permissionRequester.
 */
package app.driver.confirmed;

import android.view.View;

public class CameraOptionListener implements View.OnClickListener {

    public final DriverConfirmedFragment owner;
    public final b.b.c.i dialog;

    public CameraOptionListener(DriverConfirmedFragment owner, b.b.c.i dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Code 12 is also what GalleryOptionListener passes.
        owner.permissionRequester.h(12);
    }
}
