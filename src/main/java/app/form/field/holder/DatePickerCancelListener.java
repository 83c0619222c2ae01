/*
 * Handles the cancel button that chained date pickers get: pressing it sends an "edit" message for
 * the field to the data source together with the input view.
 */
package app.form.field.holder;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.form.adapter.FormFieldAdapter.FieldDataSource;

import com.garsator.gogo.response.ResponseField;

public class DatePickerCancelListener implements DialogInterface.OnClickListener {
    public final ResponseField field;
    public final FieldDataSource callbacks;
    public final EditText input;

    public DatePickerCancelListener(DateTimeInputViewHolder holder, ResponseField field, FieldDataSource callbacks, EditText input) {
        this.field = field;
        this.callbacks = callbacks;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button index does nothing.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            Intent pickerEditAction = new Intent();
            pickerEditAction.putExtra("field", field);
            pickerEditAction.putExtra("action", "edit");
            callbacks.launchIntent(pickerEditAction, input);
        }
    }
}
