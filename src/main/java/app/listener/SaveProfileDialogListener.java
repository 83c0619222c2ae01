/*
 * Button handler for the dialog shown after a profile save. It closes the dialog, then either
 * opens the dialer or returns to the splash screen, depending on the dialog action in the save
 * response.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garsator.gogo.activity.NewProfileActivity;
import com.garsator.gogo.response.ResponseSaveProfile;

public class SaveProfileDialogListener implements DialogInterface.OnClickListener {

    public final NewProfileActivity.ProfileResponseHandler owner;
    public final ResponseSaveProfile profile;

    public SaveProfileDialogListener(NewProfileActivity.ProfileResponseHandler activity, ResponseSaveProfile profile) {
        this.owner = activity;
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An action starting with "tel", such as a tel: URI, becomes the dial intent's data; a
        // null or any other action leads to navigateToSplash.
        if (profile.getDialog().getAction() != null && profile.getDialog().getAction().startsWith("tel")) {
            Intent callwhatsapp = new Intent(Intent.ACTION_DIAL);
            callwhatsapp.setData(Uri.parse(profile.getDialog().getAction()));
            // The dial intent is wrapped in a chooser and started for a result with request code
            // 2.
            owner.activity.startActivityForResult(Intent.createChooser(callwhatsapp, "Call us"), 2);
        } else {
            NewProfileActivity.navigateToSplash(owner.activity);
        }
    }
}
