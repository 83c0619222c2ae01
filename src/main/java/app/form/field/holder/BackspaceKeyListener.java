/*
 * Turns typing back on for a location field: any key event for the delete key sets the holder's
 * enabled flag to true.
 */
package app.form.field.holder;

import android.view.KeyEvent;
import android.view.View;

public class BackspaceKeyListener implements View.OnKeyListener {
    public final LocationViewHolder holder;

    public BackspaceKeyListener(LocationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            holder.enabled = true;
        }
        // Returning false leaves the event unconsumed, so the delete still reaches the text field.
        return false;
    }
}
