package app.form.field.holder;

import android.content.Intent;
import android.widget.EditText;

import app.form.TrimmingTextWatcher.TextChangeCallback;
import app.form.adapter.FormFieldAdapter.FieldDataSource;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseLocationField;

/**
 * Reacts to trimmed text changes in a location input: it resets the row background, ignores
 * changes made through setTextSilently, drops the last character while the holder is not enabled,
 * and otherwise sends a "typing" message with the text and cursor position to the data source.
 */
public class LocationTypingListener implements TextChangeCallback {

    public final LocationViewHolder viewHolder;
    public final FieldDataSource callbacks;

    public LocationTypingListener (LocationViewHolder viewHolder, FieldDataSource callbacks) {
        this.viewHolder = viewHolder;
        this.callbacks = callbacks;
    }

    @Override
    public void onTextTrimmed(EditText target, String current, int cursorPos) {

        viewHolder.container.setBackground(viewHolder.container.getContext().getResources().
                getDrawable(R.drawable.light_grey_bg));
        // suppressWatcher is false only while setTextSilently runs, so the revert below does not
        // come back through this path.
        if (!viewHolder.suppressWatcher) {
            // do not propagate changes invoked programmatically
            return;
        }

        if (!viewHolder.enabled) {
            // not editable: drop the last typed character again
            try {
                // Drops the last character, e.g. "Main St" becomes "Main S"; an empty string makes
                // substring(0, -1) throw, which the catch absorbs.
                String newText = current.substring(0, current.length() - 1);
                viewHolder.setTextSilently(newText);
                // Puts the cursor at the end of the shortened text.
                target.setSelection(newText.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent propagate = new Intent();
            propagate.putExtra("value", current);
            propagate.putExtra("position", cursorPos);
            propagate.putExtra("focused", true);
            propagate.putExtra("action", "typing");
            // The input's tag must hold a ResponseLocationField.
            propagate.putExtra("field", (ResponseLocationField) target.getTag());
            callbacks.launchIntent(propagate, target);
        }
    }
}
