/*
 * Keeps a reference to the form data source for a location field's focus callback; it declares no
 * methods of its own.
 */
package app.form.field.holder;

import app.form.FocusListener.FocusCallback;
import app.form.adapter.FormFieldAdapter.FieldDataSource;

public class FieldCallbackAdapter implements FocusCallback {
    public final FieldDataSource callbacks;

    public FieldCallbackAdapter(LocationViewHolder holder, FieldDataSource callbacks) {
        this.callbacks = callbacks;
    }
}
