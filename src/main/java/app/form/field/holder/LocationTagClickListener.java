/*
 * Sends a "click" request for a location field with no position. Only the action and the
 * ResponseLocationField from the clicked view's tag go into the Intent, which launchIntent
 * receives with the view.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter;
import com.garsator.gogo.response.ResponseLocationField;

public class LocationTagClickListener implements View.OnClickListener {
    public final FormFieldAdapter.FieldDataSource callback;

    public LocationTagClickListener(LocationViewHolder holder, FormFieldAdapter.FieldDataSource callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("action", "click");
        data.putExtra("field", (ResponseLocationField) v.getTag());
        callback.launchIntent(data, v);
    }
}
