/*
 * Opens the camera for the profile photo from the photo-source dialog: a tap closes the dialog,
 * then asks the fragment's MediaPicker to capture under the profile picker id.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.justimaginethat.gogodriver.R;

public class CameraOptionListener implements View.OnClickListener{

    public final ExtraInfoFragment fragment;
    public final AlertDialog dialog;

    public CameraOptionListener(ExtraInfoFragment extraInfoFragment, AlertDialog dialog) {
        this.fragment = extraInfoFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramt) {
            dialog.dismiss();
            fragment.permissionManager.startCapture(R.id.profile);
    }
}
