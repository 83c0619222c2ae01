/*
 * Opens the right picker when a date or time input is clicked, chosen by the field's type string,
 * and seeds it with the value the data source currently holds for that field id.
 */
package app.form.field.holder;

import android.view.View;

import app.form.adapter.FormFieldAdapter.FieldDataSource;

import com.garsator.gogo.response.ResponseField;

public class DateInputClickListener implements View.OnClickListener {
    public final FieldDataSource callbacks;
    public final DateTimeInputViewHolder
    holder;
    public final ResponseField field;

    public DateInputClickListener(DateTimeInputViewHolder holder, ResponseField field, FieldDataSource callbacks) {
        this.holder = holder;
        this.field = field;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        // Types other than the three below show no picker.
        switch (field.getType()) {
            case "input_date":
                DateTimeInputViewHolder.showDatePicker(holder, field, holder.input, false,
                        callbacks.getFieldValue(field.getId()), callbacks);
                break;
            case "input_time":
                // A null selected date marks a time-only picker, which gets no "previous" button
                // and reports just the time.
                DateTimeInputViewHolder.showTimePicker(holder, field,
                        holder.input, null, callbacks.getFieldValue(field.getId()), callbacks);
                break;
            case "input_date_time":
                // Date-and-time fields open the date picker with chaining on, so picking a date
                // leads straight into the time picker.
                DateTimeInputViewHolder.showDatePicker(holder, field, holder.input, true,
                        callbacks.getFieldValue(field.getId()), callbacks);
                break;
        }
    }
}
