/*
 * Dialog button handler whose only effect is to dismiss the dialog the click came from, whichever
 * button was pressed.
 */
package app.listener;

import android.content.DialogInterface;

import com.garsator.gogo.activity.PinPointLocationActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(PinPointLocationActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
