/*
 * Forwards each edit of an EditText, trimmed of leading and trailing whitespace, to a callback
 * together with the field's position; the two earlier change hooks do nothing.
 */
package app.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TrimmingTextWatcher implements TextWatcher {

    public TextChangeCallback callback;
    public EditText editText;
    public int position;

    public TrimmingTextWatcher(EditText editText, int position, TextChangeCallback callback) {
        this.editText = editText;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, so the callback gets the whole trimmed text rather than the
        // changed span; input of only spaces arrives as an empty string.
        callback.onTextTrimmed(editText, s.toString().trim(), position);
    }


    public interface TextChangeCallback {

        void onTextTrimmed(EditText editText, String text, int position);

    }

}
