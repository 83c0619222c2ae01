/*
 * Holds the views and editing state of a location input row. The enabled flag decides whether
 * LocationTypingListener forwards typing or strips it again, and BackspaceKeyListener sets it back
 * to true; suppressWatcher lets setTextSilently change the text without that listener reacting.
 * The input's tag must carry the ResponseLocationField before setEditable(true) or applyColor
 * runs.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.TrimmingTextWatcher;
import app.gogo.driver.support.AppUtils;
import app.ui.style.ViewStyler;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseLocationField;

public class LocationViewHolder extends RecyclerView.ViewHolder {

    public EditText input;
    public TextView label;
    public ImageView marker;
    public LinearLayout container;
    public boolean enabled;
    public boolean suppressWatcher;
    public TrimmingTextWatcher watcher;

    public LocationViewHolder(View view) {
        super(view);

        enabled = true;

        suppressWatcher = true;
        input = (EditText) view.findViewById(R.id.location);
        label = (TextView) view.findViewById(R.id.label);
        marker = (ImageView) view.findViewById(R.id.marker);
        container = (LinearLayout) view.findViewById(R.id.parentll);
    }

    public void setFocus(boolean gotFocus) {
        if (gotFocus) {
            input.requestFocus();
        } else {
            input.clearFocus();
            AppUtils.hideKeyboard(input.getContext(), input);
        }
    }

    public void setEditable(boolean editable) {
        enabled = editable;
        // A non-editable field gets red text; an editable one gets the field's own color.
        if (!editable) {
            ViewStyler.applyColorRes(R.color.red, input);
        } else {
            applyColor();
        }
    }

    public final void applyColor() {
        ResponseLocationField field = (ResponseLocationField) input.getTag();
        // A null or empty color falls back to grey text.
        if (field.getColor() == null || field.getColor().isEmpty()) {
            ViewStyler.applyColorRes(R.color.greytext, input);
        } else {
            try {
                ViewStyler.applyColor(field.getColor(), input);
            } catch (Exception e) {
                // A color value ViewStyler cannot apply also ends with grey text, so a bad value
                // from the field does not stop binding.
                ViewStyler.applyColorRes(R.color.greytext, input);
                e.printStackTrace();
            }
        }
    }

    public void setTextSilently(String newText) {
        // The flag is false only around this setText, so the watcher treats these changes as
        // programmatic and ignores them.
        suppressWatcher = false;
        input.setText(newText);
        suppressWatcher = true;
    }
}
