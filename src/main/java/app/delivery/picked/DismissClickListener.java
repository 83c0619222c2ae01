/*
 * Button handler that only dismisses the dialog; the fragment argument is accepted but not stored.
 */
package app.delivery.picked;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(LocationPickedFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
