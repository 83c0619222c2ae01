/*
 * Gives the child rows of a toggle their data source by forwarding each call unchanged to the data
 * source of the toggle's own row, so children read and report through the same form state. No
 * method adds behaviour; any result, null or exception comes from the wrapped data source.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.gogo.driver.support.DateTimeValue;

import com.garsator.gogo.response.ResponseBaseField;

import java.util.ArrayList;
import java.util.HashMap;

public class ToggleFieldCallbacks implements FieldDataSource {
    public final FieldDataSource callbacks;

    public ToggleFieldCallbacks(ToggleViewHolder holder, FieldDataSource callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public HashMap getDriverCombos() {
        return callbacks.getDriverCombos();
    }

    @Override
    public void launchIntent(Intent i, View v) {
        callbacks.launchIntent(i, v);
    }

    @Override
    public HashMap<String, String> getInputValues() {
        return callbacks.getInputValues();
    }

    @Override
    public DateTimeValue getFieldValue(String id) {
        return callbacks.getFieldValue(id);
    }

    @Override
    public String getSummary() {
        return callbacks.getSummary();
    }

    @Override
    public HashMap<String, ArrayList> getSelectedItems() {
        return callbacks.getSelectedItems();
    }

    @Override
    public ResponseBaseField resolveField(ResponseBaseField f) {
        return callbacks.resolveField(f);

    }
}
