/*
 * Receives the date chosen in a date picker. For a date-only field it reports the date to the data
 * source and shows it in the input; for a chained date-and-time field it passes the day on to the
 * time picker, which reports the combined value.
 */
package app.form.field.holder;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.gogo.driver.support.DateFormats;
import app.gogo.driver.support.DateTimeValue;

import com.garsator.gogo.response.ResponseField;

import java.util.Date;

public class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    public final FieldDataSource callbacks;
    public final EditText input;
    public final boolean chainTime;
    public final ResponseField field;
    public final DateTimeInputViewHolder holder;
    /**
     * Value the field held when the picker opened; used only on the chained path so the time
     * picker can preselect its hour and minute.
     */
    public final DateTimeValue dateTime;

    public DatePickedListener(DateTimeInputViewHolder holder, boolean chainTime, ResponseField field, FieldDataSource callbacks, EditText input, DateTimeValue dateTime) {
        this.holder = holder;
        this.chainTime = chainTime;
        this.field = field;
        this.callbacks = callbacks;
        this.input = input;
        this.dateTime = dateTime;
    }

    @Override
    public void onDateSet(DatePicker dp, int year, int month, int day) {

        // The deprecated Date constructor takes years since 1900 and a zero-based month, matching
        // the picker's zero-based month, so year Y becomes Y - 1900; the time of day is midnight.
        Date selection = new Date(year - 1900, month, day);
        if (!chainTime) {
            DateTimeValue dateTime = new DateTimeValue();
            dateTime.date = selection;
            dateTime.label = DateFormats.dateFormat.format(selection);
            Intent pickerCallback = new Intent();
            // The result goes out with the field, the raw Date and a DateTimeValue whose label is
            // the formatted date.
            pickerCallback.putExtra("field", field);
            pickerCallback.putExtra("value", selection);
            pickerCallback.putExtra("date_time", dateTime);
            callbacks.launchIntent(pickerCallback, input);
            input.setText(DateFormats.dateFormat.format(selection));
        } else {
            // 'chain' select time
            DateTimeInputViewHolder.showTimePicker(holder, field, input, selection, dateTime, callbacks);
        }
    }
}
