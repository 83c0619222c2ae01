/*
 * Carries out the action of a server-sent dialog. With callPhone set, it opens a dialer chooser on
 * the dialog's action. Otherwise an inner dialog, if present, is shown next and flagged as a phone
 * action when its action starts with "tel". Only when there is no inner dialog is a non-empty
 * action passed to callAction.
 */
package app.delivery.picked;

import android.content.Intent;
import android.net.Uri;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseDialog;

public class ActionDialogRunnable implements Runnable {
    public final PickLocationFragment fragment;
    public final boolean callPhone;
    public final ResponseDialog dialog;

    public ActionDialogRunnable(PickLocationFragment fragment, boolean callPhone, ResponseDialog dialog) {
        this.fragment = fragment;
        this.callPhone = callPhone;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (callPhone) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // The action string is parsed unchanged as the dial URI.
            callIntent.setData(Uri.parse(dialog.getAction()));
            fragment.startActivity(Intent.createChooser(callIntent, fragment.getString(R.string.call_us)));
        } else {
            if (dialog.getInnerDialog() != null) {
                PickLocationFragment.showDialogAction(fragment, dialog.getInnerDialog(),
                        dialog.getInnerDialog().getAction() != null &&
                                dialog.getInnerDialog().getAction().startsWith("tel"));
            } else {
                if (dialog.getAction() != null && !dialog.getAction().isEmpty()) {
                    fragment.callAction(dialog.getAction(), null);
                }
            }
        }
    }
}
