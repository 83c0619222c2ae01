/*
 * Handles the positive button of the dialog that ReviewFragment builds from the delivery status.
 * When the dialog's action is a phone URI, it opens a dialer through a chooser. Otherwise, if the
 * action is not empty, it sends that action to the server for the current delivery.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseDialog;
import com.garsator.gogo.response.ResponseStatusV2;

public class DialogActionListener implements DialogInterface.OnClickListener {
    public final ResponseDialog dialog;
    /**
     * Decided by ReviewFragment: true when the dialog's action begins with "tel".
     */
    public final boolean callDriver;
    public final ReviewFragment fragment;

    public DialogActionListener(ReviewFragment fragment, boolean callDriver, ResponseDialog dialog) {
        this.fragment = fragment;
        this.callDriver = callDriver;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first in every case, including when the action is empty and
        // nothing else happens.
        dialog.dismiss();
        if (callDriver) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The action string is itself the URI to dial, so it is parsed unchanged.
            intent.setData(Uri.parse(this.dialog.getAction()));
            fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.call_us)));
        } else if (this.dialog.getAction() != null && !this.dialog.getAction().isEmpty()) {
            // The delivery id comes from the status that ReviewFragment restored in onCreate.
            HttpTask<ResponseStatusV2> http = GoGoApi.performDeliveryAction(this.fragment.status.getDeliveryInfo().getDeliveryId(), null, this.dialog.getAction());
            http.callback = new ResponseCallback(fragment) {
                @Override
                public void onSuccess(Object data) {
                    ResponseStatusV2 response = (ResponseStatusV2) data;
                }
            };

            http.execute();
        }
    }
}
