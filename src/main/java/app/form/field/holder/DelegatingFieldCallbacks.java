/*
 * Implements the form data source by forwarding each call unchanged to the data source given at
 * construction, so the wrapper can be handed wherever a FieldDataSource is needed while all state
 * and actions stay with the wrapped one. None of the methods add behaviour; results, nulls and
 * exceptions are whatever the delegate produces.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;

import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.gogo.driver.support.DateTimeValue;

import com.garsator.gogo.response.ResponseBaseField;

import java.util.ArrayList;
import java.util.HashMap;

public class DelegatingFieldCallbacks implements FieldDataSource {
    public final FieldDataSource delegate;

    public DelegatingFieldCallbacks(ComboViewHolder holder, FieldDataSource callbacks) {
        this.delegate = callbacks;
    }

    @Override
    public HashMap getDriverCombos() {
        return delegate.getDriverCombos();
    }

    @Override
    public void launchIntent(Intent intent, View v) {
        delegate.launchIntent(intent, v);
    }

    @Override
    public HashMap<String, String> getInputValues() {
        return delegate.getInputValues();
    }

    @Override
    public DateTimeValue getFieldValue(String id) {
        return delegate.getFieldValue(id);
    }

    @Override
    public String getSummary() {
        return delegate.getSummary();
    }

    @Override
    public HashMap<String, ArrayList> getSelectedItems() {
        return delegate.getSelectedItems();
    }

    @Override
    public ResponseBaseField resolveField(ResponseBaseField f) {
        return delegate.resolveField(f);
    }
}
