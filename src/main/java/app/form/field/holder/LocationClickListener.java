/*
 * Sends a "click" request for a location field. The request carries the list position fixed when
 * this listener was made and the ResponseLocationField held in the clicked view's tag, and
 * launchIntent receives it with the view.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter;
import com.garsator.gogo.response.ResponseLocationField;

public class LocationClickListener implements View.OnClickListener {
    /**
     * The position is copied at construction, so a row rebound at another position needs a new
     * listener, or the old index is sent.
     */
    public final int position;
    public final FormFieldAdapter.FieldDataSource callback;

    public LocationClickListener(LocationViewHolder2 holder, int position, FormFieldAdapter.FieldDataSource callback) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("position", this.position);
        data.putExtra("action", "click");
        data.putExtra("field", (ResponseLocationField) v.getTag());
        callback.launchIntent(data, v);
    }
}
