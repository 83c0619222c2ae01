/*
 * Dialog button handler for the driver screen that only dismisses the dialog; the activity
 * argument is not stored.
 */
package app.listener;

import android.content.DialogInterface;

import com.garsator.gogo.activity.MainActivityDriver;

public class DriverDialogDismissListener implements DialogInterface.OnClickListener {

    public DriverDialogDismissListener(MainActivityDriver driver) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
