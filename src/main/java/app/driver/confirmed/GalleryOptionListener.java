/*
 * Click handler that first dismisses the given dialog and then starts a gallery pick (code 12)
 * with the owner fragment's mediaPicker.
 */
package app.driver.confirmed;

import android.view.View;

public class GalleryOptionListener implements View.OnClickListener {
    public final DriverConfirmedFragment owner;
    public final androidx.appcompat.app.AlertDialog dialog;

    public GalleryOptionListener(DriverConfirmedFragment owner, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Uses the same code 12 as CameraOptionListener.
        owner.mediaPicker.startPick(12);
    }
}
