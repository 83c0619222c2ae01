/*
 * Keeps the data source, the group row holder and the radio group it belongs to for a radio item
 * selection listener; it declares no methods of its own.
 */
package app.form.field.holder;

import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.ui.list.RadioItemAdapter.RadioItemSelectionListener;

import com.garsator.gogo.response.ResponseRadioGroup;

public class RadioGroupCallback implements RadioItemSelectionListener {
    public final FieldDataSource callbacks;
    public final FieldGroupViewHolder holder;
    public final ResponseRadioGroup group;

    public RadioGroupCallback(FieldGroupViewHolder holder, FieldDataSource callbacks, ResponseRadioGroup group) {
        this.holder = holder;
        this.callbacks = callbacks;
        this.group = group;
    }
}
