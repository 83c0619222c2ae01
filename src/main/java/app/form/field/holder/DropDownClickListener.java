/*
 * Turns a click on a drop-down row into a focused "click" request. The ResponseDropDown stored in
 * the clicked view's tag is sent to the data source's launchIntent together with that view.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter;
import com.garsator.gogo.response.ResponseDropDown;

public class DropDownClickListener implements View.OnClickListener {
    public final FormFieldAdapter.FieldDataSource callback;

    public DropDownClickListener(ValueViewHolder holder, FormFieldAdapter.FieldDataSource callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("focused", true);
        data.putExtra("action", "click");
        // A tag of any other type throws ClassCastException before the callback runs.
        data.putExtra("field", (ResponseDropDown) v.getTag());
        callback.launchIntent(data, v);
    }
}
