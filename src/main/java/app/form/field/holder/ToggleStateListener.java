/*
 * Keeps the data source, the toggle row holder and the toggle field for a toggle state callback;
 * it declares no methods of its own.
 */
package app.form.field.holder;

import app.form.ToggleListener.ToggleCallback;
import app.form.adapter.FormFieldAdapter.FieldDataSource;

import com.garsator.gogo.response.ResponseToggle;

public class ToggleStateListener implements ToggleCallback {
    public final FieldDataSource callbacks;
    public final ToggleViewHolder holder;
    public final ResponseToggle toggle;

    public ToggleStateListener(ToggleViewHolder toggleViewHolder, FieldDataSource callbacks, ResponseToggle toggle) {
        this.holder = toggleViewHolder;
        this.callbacks = callbacks;
        this.toggle = toggle;
    }
}
