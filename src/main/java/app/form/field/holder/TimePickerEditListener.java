/*
 * Handles the "previous" button of a chained time picker: it tells the data source the field is
 * being edited, carrying the date picked so far, then reopens the date picker in chained mode.
 */
package app.form.field.holder;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.gogo.driver.support.DateTimeValue;

import com.garsator.gogo.response.ResponseField;

import java.util.Date;

public class TimePickerEditListener implements DialogInterface.OnClickListener {
    public final DateTimeInputViewHolder
    holder;
    public final FieldDataSource callbacks;
    public final Date date;
    public final EditText input;
    public final ResponseField field;
    public final DateTimeValue dateTime;

    public TimePickerEditListener(DateTimeInputViewHolder holder, Date date, ResponseField field, FieldDataSource callbacks, EditText input, DateTimeValue dateTime) {
        this.holder = holder;
        this.date = date;
        this.field = field;
        this.callbacks = callbacks;
        this.input = input;
        this.dateTime = dateTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Only the date is set; hour, minute and label stay unset in this message.
            DateTimeValue v = new DateTimeValue();
            v.date = date;
            Intent pickerEditAction = new Intent();
            pickerEditAction.putExtra("date_time", v);
            pickerEditAction.putExtra("field", field);
            pickerEditAction.putExtra("action", "edit");
            callbacks.launchIntent(pickerEditAction, input);
            // The reopened picker starts from dateTime, the value given when the chain began, not
            // from date, and chaining stays on so a new date leads back to the time picker.
            DateTimeInputViewHolder.showDatePicker(holder, this.field, this.input,
                    true, dateTime, callbacks);
        }
    }
}
