/*
 * Runs after the input of a numeric field changes. It resets the input background and reports the
 * text as a "typing" request with the index and the field from the view's tag. For "input_numeric"
 * fields with a number format it then rewrites the text through the shared formatter in AppUtils,
 * and the holder's formatting flag guards that rewrite.
 */
package app.form.field.holder;

import android.content.Intent;
import android.widget.EditText;

import app.gogo.driver.support.AppUtils;
import app.form.adapter.FormFieldAdapter;
import app.form.TrimmingTextWatcher;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseField;

public class NumericTextListener implements TrimmingTextWatcher.TextChangeCallback {
    public final NumericFieldViewHolder holder;
    public final FormFieldAdapter.FieldDataSource callback;
    public final ResponseField field;

    public NumericTextListener(NumericFieldViewHolder holder, FormFieldAdapter.FieldDataSource callback, ResponseField field) {
        this.holder = holder;
        this.callback = callback;
        this.field = field;

    }

    @Override
    public void onTextTrimmed(EditText view, String text, int index) {
        // The background is replaced on every change, overriding whatever drawable binding or
        // other code had set.
        holder.inputText.setBackground(holder.inputText.getContext().getResources().getDrawable(R.drawable.light_grey_bg));
        Intent data = new Intent();
        // The reported value is the text as received, before any formatting below, so the data
        // source sees the unformatted text.
        data.putExtra("value", text);
        data.putExtra("position", index);
        data.putExtra("focused", true);
        data.putExtra("action", "typing");
        data.putExtra("field", (ResponseField) view.getTag());
        callback.launchIntent(data, view);

        // Formatting needs all four conditions, so an empty input or a field without a pattern is
        // only reported, never rewritten.
        if ("input_numeric".equals(field.getType())
                && field.getNumberFormat() != null
                && !field.getNumberFormat().isEmpty()
                && !text.isEmpty()) {
            String numberFormat = field.getNumberFormat();
            // the flag keeps setText below from formatting again while the text is replaced
            if (holder.formatting && !view.getText().toString().trim().isEmpty()) {
                holder.formatting = false;
                double value = 0.0;
                try {
                    // Commas are removed before parsing, so "1,234.5" parses as 1234.5. Text that
                    // still fails to parse, such as a lone "-", restores the flag and leaves the
                    // input unchanged.
                    value = Double.parseDouble(view.getText().toString().replace(",", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.formatting = true;
                    return;
                }
                String formatted;
                try {
                    // The formatter is shared through AppUtils, so its pattern is applied again on
                    // every call. Example: the pattern "#,##0.00" and the value 1234.5 give
                    // "1,234.50" where comma grouping and a dot decimal apply. A pattern that
                    // fails falls back to String.valueOf, giving "1234.5".
                    AppUtils.decimalFormat.applyPattern(numberFormat);
                    formatted = AppUtils.decimalFormat.format(value);
                } catch (Exception e) {
                    formatted = String.valueOf(value);
                }
                view.setText(formatted);
                // The cursor moves to the end of the new text so typing continues after the
                // formatted number.
                view.setSelection(view.getText().toString().trim().length());
                holder.formatting = true;
            }
        }
    }

}
