/*
 * Receives the time chosen in a time picker and reports it. With no earlier date it builds a
 * time-only value on today's calendar; with the day passed from DatePickedListener it sets that
 * day's hour and minute. Both paths show the formatted label in the input and send the field, the
 * Date and a DateTimeValue to the data source.
 */
package app.form.field.holder;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.TimePicker;

import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.gogo.driver.support.DateFormats;
import app.gogo.driver.support.DateTimeValue;

import com.garsator.gogo.response.ResponseField;

import java.util.Calendar;
import java.util.Date;

public class TimePickedListener implements TimePickerDialog.OnTimeSetListener {
    public final Date previous;
    public final EditText input;
    public final ResponseField field;
    public final FieldDataSource callbacks;

    public TimePickedListener(DateTimeInputViewHolder holder, Date selectedDate, EditText input, ResponseField field, FieldDataSource callbacks) {
        this.previous = selectedDate;
        this.input = input;
        this.field = field;
        this.callbacks = callbacks;
    }

    @Override
    public void onTimeSet(TimePicker timeViewPicker, int hours, int minutes) {
        Calendar cal = Calendar.getInstance();
        int selectedHour;
        int selectedMinute;
        // Before Android M the picker offers getCurrentHour and getCurrentMinute; from M on,
        // getHour and getMinute give the same 0 to 23 hour and minute, read from the picker rather
        // than from the callback arguments.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectedHour = timeViewPicker.getCurrentHour();
            selectedMinute = timeViewPicker.getCurrentMinute();
            cal.set(Calendar.HOUR_OF_DAY, selectedHour);
            cal.set(Calendar.MINUTE, selectedMinute);
        } else {
            selectedHour = timeViewPicker.getHour();
            selectedMinute = timeViewPicker.getMinute();
            cal.set(Calendar.HOUR_OF_DAY, selectedHour);
            cal.set(Calendar.MINUTE, selectedMinute);
        }

        if (previous == null) {
            // time only picker
            Date selection = cal.getTime();
            DateTimeValue dateTime = new DateTimeValue();
            // Time-only values leave date null, so showTimePicker can preselect this hour and
            // minute next time.
            dateTime.hour = selectedHour;
            dateTime.minute = selectedMinute;
            dateTime.label = DateFormats.timeFormat.format(selection);
            input.setText(dateTime.label);
            // callback with updated date for this field
            Intent pickerCallback = new Intent();
            pickerCallback.putExtra("field", field);
            pickerCallback.putExtra("value", selection);
            pickerCallback.putExtra("date_time", dateTime);
            callbacks.launchIntent(pickerCallback, input);
        } else {

            Calendar c = Calendar.getInstance();
            // Starts from the picked day, which is at midnight when it comes from
            // DatePickedListener, then sets hour and minute; e.g. that day at 00:00 with 14 and 30
            // gives 14:30 on the same day.
            c.setTime(previous);
            c.set(Calendar.HOUR_OF_DAY, selectedHour);
            c.set(Calendar.MINUTE, selectedMinute);
            Date selection = c.getTime();

            DateTimeValue dateTime = new DateTimeValue();
            // Keeps the day separately so a later date picker can open on it.
            dateTime.date = previous ;
            dateTime.hour = selectedHour;
            dateTime.minute = selectedMinute;
            dateTime.label = DateFormats.ddateTimeFormat.format(selection);
            input.setText(dateTime.label);
            // callback with updated date for this field
            Intent pickerCallback = new Intent();
            pickerCallback.putExtra("field", field);
            pickerCallback.putExtra("value", selection);
            pickerCallback.putExtra("date_time", dateTime);
            callbacks.launchIntent(pickerCallback, input);
        }
    }
}
