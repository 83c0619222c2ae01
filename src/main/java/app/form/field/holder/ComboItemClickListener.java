/*
 * Turns a click on a combo entry into a "click" message for the form's data source, carrying the
 * combo field stored in the clicked view's tag.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter.FieldDataSource;

import com.garsator.gogo.response.ResponseCombo;

public class ComboItemClickListener implements View.OnClickListener {

    public final FieldDataSource callbacks;

    public ComboItemClickListener(ComboViewHolder holder, FieldDataSource callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        Intent dialogIntent = new Intent();
        dialogIntent.putExtra("action", "click");
        // The view's tag must hold a ResponseCombo, or this cast throws ClassCastException.
        dialogIntent.putExtra("field", (ResponseCombo) v.getTag());
        callbacks.launchIntent(dialogIntent, v);
    }
}
