/*
 * Cancel action of the profile photo-source dialog: a tap only dismisses the dialog it was built
 * with and starts no capture or pick.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class CancelOptionListener implements View.OnClickListener{

    public final AlertDialog dialog;

    public CancelOptionListener(ExtraInfoFragment extraInfoFragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramt) {
            dialog.dismiss();
    }
}
