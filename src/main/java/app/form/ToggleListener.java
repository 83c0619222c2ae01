/*
 * Reacts to a switch flip by reporting the new state and the switch's tagged toggle model through
 * an Intent, then has the owning holder relabel the switch and bind its child fields for that
 * state.
 */
package app.form;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.form.field.holder.ToggleStateListener;

import com.garsator.gogo.response.ResponseToggle;

public class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public ToggleCallback callback;
    public SwitchCompat switchView;


    public ToggleListener(SwitchCompat view, ToggleCallback callback) {
        this.switchView = view;
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The callback must be a ToggleStateListener, whose callbacks, holder and toggle members
        // are all used below; any other implementation fails this cast.
        ToggleStateListener holder = (ToggleStateListener) callback;
        Intent intent = new Intent();
        // The checked state travels under the "focused" key, the same key FocusListener uses for
        // focus.
        intent.putExtra("focused", isChecked);
        intent.putExtra("field", (ResponseToggle) switchView.getTag());
        holder.callbacks.launchIntent(intent, switchView);
        holder.holder.bindLabel(isChecked, (ResponseToggle) switchView.getTag());
        holder.holder.bindChildren(isChecked, holder.toggle.getFields(), holder.callbacks,
                (ResponseToggle) switchView.getTag());
    }

    public interface ToggleCallback {

    }
}
