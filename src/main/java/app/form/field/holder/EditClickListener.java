/*
 * Sends an "edit" request for a location row. The clicked view's tag supplies a LocationFieldModel
 * whose index becomes the "position" extra, and the model itself is passed as the field.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter;
import app.form.LocationFieldModel;

public class EditClickListener implements View.OnClickListener {
    public final FormFieldAdapter.FieldDataSource callback;

    public EditClickListener(EditViewHolder holder, FormFieldAdapter.FieldDataSource callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // The tag must be a non-null LocationFieldModel, since field.index is read right away and
        // a null tag would throw NullPointerException.
        LocationFieldModel field = (LocationFieldModel) v.getTag();
        data.putExtra("position", field.index);
        data.putExtra("action", "edit");
        data.putExtra("field", field);
        callback.launchIntent(data, v);
    }
}
