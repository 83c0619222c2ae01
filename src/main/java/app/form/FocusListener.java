/*
 * On each focus gain or loss of an EditText, packs the trimmed text, the focus state, the field
 * model from the view's tag and the row position into an Intent, then hands it with the view to
 * the adapter's callbacks.
 */
package app.form;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.form.field.holder.FieldCallbackAdapter;

import com.garsator.gogo.response.ResponseLocationField;

public class FocusListener implements View.OnFocusChangeListener {

    public FocusCallback callback;
    public int position;

    public FocusListener(int position, FocusCallback callback) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        // The interface declares no methods, so the callback must really be a
        // FieldCallbackAdapter; anything else throws ClassCastException here.
        FieldCallbackAdapter adapter = (FieldCallbackAdapter) callback;
        Intent intent = new Intent();
        intent.putExtra("value", ((EditText) v).getText().toString().trim());
        intent.putExtra("focused", focused);
        // The view's tag must hold a ResponseLocationField or null, or this cast fails.
        intent.putExtra("field", (ResponseLocationField) v.getTag());
        intent.putExtra("position", position);
        adapter.callbacks.launchIntent(intent, v);
    }

    public interface FocusCallback {

    }

}
