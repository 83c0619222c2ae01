/*
 * Click handler that first dismisses the given dialog and then starts a camera capture (code 12)
 * with the owner fragment's mediaPicker.
 */
package app.driver.confirmed;

import android.view.View;

public class CameraOptionListener implements View.OnClickListener {

    public final DriverConfirmedFragment owner;
    public final androidx.appcompat.app.AlertDialog dialog;

    public CameraOptionListener(DriverConfirmedFragment owner, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Code 12 is also what GalleryOptionListener passes.
        owner.mediaPicker.startCapture(12);
    }
}
