/*
 * Turns a click on a date or time input into a "dialog" request for the data source, marked as
 * focused and carrying the field held in the clicked view's tag, which must be a ResponseField.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter.FieldDataSource;

import com.garsator.gogo.response.ResponseField;

public class DialogOpenListener implements View.OnClickListener {
    public final FieldDataSource callbacks;

    public DialogOpenListener(DateTimeInputViewHolder holder, FieldDataSource callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        Intent dialogIntent = new Intent();
        dialogIntent.putExtra("focused", true);
        dialogIntent.putExtra("action", "dialog");
        dialogIntent.putExtra("field", (ResponseField) v.getTag());
        callbacks.launchIntent(dialogIntent, v);
    }
}
