/*
 * Click handler that first dismisses the given dialog and then calls g(12) on the owner fragment's
 * permissionRequester.
 */
package app.driver.confirmed;

import android.view.View;

public class GalleryOptionListener implements View.OnClickListener {
    public final DriverConfirmedFragment owner;
    public final b.b.c.i dialog;

    public GalleryOptionListener(DriverConfirmedFragment owner, b.b.c.i dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Uses the same code 12 as CameraOptionListener.
        owner.permissionRequester.g(12);
    }
}
