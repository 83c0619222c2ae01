/*
 * Click handler that only dismisses the given dialog; the owner passed to the constructor is not
 * kept.
 */
package app.driver.confirmed;

import android.view.View;

public class CancelOptionListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public CancelOptionListener(DriverConfirmedFragment owner, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
