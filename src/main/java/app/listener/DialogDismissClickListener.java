/*
 * Dialog button handler that only dismisses the dialog; the customer activity passed in is not
 * kept.
 */
package app.listener;

import android.content.DialogInterface;

import com.garsator.gogo.activity.MainActivityCustomer;

public class DialogDismissClickListener implements DialogInterface.OnClickListener {

    public DialogDismissClickListener(MainActivityCustomer customer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
