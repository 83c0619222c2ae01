/*
 * Gallery action of the profile photo-source dialog: a tap closes the dialog, then asks the
 * fragment's MediaPicker to pick an existing image under the profile picker id.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.justimaginethat.gogodriver.R;

public class GalleryOptionListener implements View.OnClickListener{

    public final ExtraInfoFragment fragment;
    public final AlertDialog dialog;

    public GalleryOptionListener(ExtraInfoFragment extraInfoFragment, AlertDialog dialog) {
        this.fragment = extraInfoFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramt) {
            dialog.dismiss();
             fragment.permissionManager.startPick(R.id.profile);
    }
}
