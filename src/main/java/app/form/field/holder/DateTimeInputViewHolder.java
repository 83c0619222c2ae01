/*
 * Holds the views of a date or time input row and opens the pickers for it. A date pick goes to
 * DatePickedListener, which either reports the date or, when chaining, calls showTimePicker with
 * the picked day; TimePickedListener then merges day and time and reports both, while
 * TimePickerEditListener lets the user step back to the date picker. Each picker starts from the
 * field's earlier DateTimeValue when one exists, otherwise from the current clock.
 */
package app.form.field.holder;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.gogo.driver.support.DateTimeValue;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseField;

import java.util.Calendar;
import java.util.Date;

public class DateTimeInputViewHolder extends RecyclerView.ViewHolder {

    public TextView defaultLabel;
    public EditText input;

    public DateTimeInputViewHolder(View view) {
        super(view);

        defaultLabel = (TextView) view.findViewById(R.id.defaultlabel);
        input = (EditText) view.findViewById(R.id.input);
        ViewGroup parent = (ViewGroup) view.findViewById(R.id.inputrl);
    }

    public static void showDatePicker(final DateTimeInputViewHolder holder, ResponseField f, EditText target, boolean openTimePicker, DateTimeValue dateTime, FieldDataSource callbacks) {
        // date picker
        Calendar initialDate = Calendar.getInstance();
        if (dateTime != null && dateTime.date != null) {
            // set initialDate to previous selection
            initialDate.setTime(dateTime.date);
        }
        // Calendar.MONTH is zero-based, as the dialog expects, so it is passed on unchanged.
        DatePickerDialog dateOnlyPickerDialog = new DatePickerDialog(target.getContext(),
                new DatePickedListener(holder, openTimePicker, f, callbacks, target, dateTime),
                initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DATE));
        if (openTimePicker) {
            // change button label to 'next'
            dateOnlyPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "next", dateOnlyPickerDialog);
            dateOnlyPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"cancel",
                    (DialogInterface.OnClickListener) new DatePickerCancelListener(holder, f, callbacks, target));
        }
        dateOnlyPickerDialog.show();

    }

    public static void showTimePicker(final DateTimeInputViewHolder holder, ResponseField f, EditText target, Date selectedDate, DateTimeValue dateTime, FieldDataSource callbacks) {

        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMinute = cal.get(Calendar.MINUTE);

        // Both hour and minute must be stored; if either is null, the picker starts at the current
        // hour and minute.
        if (dateTime != null && dateTime.minute != null && dateTime.hour != null) {
            currentHour = dateTime.hour;
            currentMinute = dateTime.minute;
        }
        // The false argument selects a 12-hour clock display.
        TimePickerDialog timeOnlyPickerDialog = new TimePickerDialog(target.getContext(),
                new TimePickedListener(holder, selectedDate, target, f, callbacks),
                currentHour, currentMinute, false);
        // A non-null date means this picker follows a date pick, so a button back to the date
        // picker is added.
        if (selectedDate != null) {
            // 'end of chain' -> provide edit option
            // button label 'previous' to activate the date picker again
            timeOnlyPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"previous",
                    new TimePickerEditListener(holder, selectedDate, f, callbacks, target, dateTime));
        }
        timeOnlyPickerDialog.show();
    }
}
