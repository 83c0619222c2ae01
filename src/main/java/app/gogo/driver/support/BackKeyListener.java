/*
 * Dialog key listener that finishes the given activity when Back is pressed. It reports every key
 * as handled, so the dialog's own key handling never runs.
 */
package app.gogo.driver.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final Activity activity;

    public BackKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        return true;
    }
}
