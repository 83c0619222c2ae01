/*
 * Turns a click on a numeric field into a focused "dialog" request for the form adapter's data
 * source, but only while the holder is enabled. The request is an Intent carrying the field from
 * the clicked view's tag, and launchIntent receives it together with that view.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter;
import com.garsator.gogo.response.ResponseField;

public class DialogFieldClickListener implements View.OnClickListener {
    public final NumericFieldViewHolder holder;
    public final FormFieldAdapter.FieldDataSource callback;

    public DialogFieldClickListener(NumericFieldViewHolder holder, FormFieldAdapter.FieldDataSource callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The enabled flag is read when the click happens, so changing it on a bound holder takes
        // effect without attaching a new listener.
        if (!holder.enabled) return;
        Intent data = new Intent();
        data.putExtra("focused", true);
        data.putExtra("action", "dialog");
        // The view's tag must hold a ResponseField, because any other tag type throws
        // ClassCastException here.
        data.putExtra("field", (ResponseField) v.getTag());
        callback.launchIntent(data, v);
    }
}
