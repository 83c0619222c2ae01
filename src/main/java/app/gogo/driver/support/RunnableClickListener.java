/*
 * Dialog click listener for any button: it dismisses the dialog first and then runs the stored
 * action, which must not be null.
 */
package app.gogo.driver.support;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {

    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        action.run();
    }
}
