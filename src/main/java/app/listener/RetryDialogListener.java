/*
 * Dialog button handler that asks the pin-point activity to check the location permission again,
 * whichever button was pressed; it does not dismiss the dialog itself.
 */
package app.listener;

import android.content.DialogInterface;

import com.garsator.gogo.activity.PinPointLocationActivity;

public class RetryDialogListener implements DialogInterface.OnClickListener {

    public final PinPointLocationActivity activity;

    public RetryDialogListener(PinPointLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkLocationPermission();
    }
}
