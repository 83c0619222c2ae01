/*
 * Dialog button handler used by the profile response handler: dismisses the dialog and sends the
 * profile activity held by that handler back to the splash screen.
 */
package app.listener;

import android.content.DialogInterface;

import com.garsator.gogo.activity.NewProfileActivity;

public class ProfileDialogClickListener implements DialogInterface.OnClickListener {

    public final NewProfileActivity.ProfileResponseHandler holder;

    public ProfileDialogClickListener(NewProfileActivity.ProfileResponseHandler holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        NewProfileActivity.navigateToSplash(this.holder.activity);

    }

}
