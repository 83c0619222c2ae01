/*
 * Holds the label, numeric input and divider of a number field, plus state shared with its
 * listeners. DialogFieldClickListener checks enabled before it sends anything, and
 * NumericTextListener clears formatting while it rewrites the text.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.TrimmingTextWatcher;
import com.justimaginethat.gogodriver.R;

public class NumericFieldViewHolder extends RecyclerView.ViewHolder {
    public TextView labelText;
    public EditText inputText;
    public View divider;

    /**
     * Starts true, so a new holder accepts dialog clicks until binding code turns it off.
     */
    public boolean enabled = true;

    public TrimmingTextWatcher watcher;

    /**
     * NumericTextListener sets this back to true after each rewrite. If it stayed false, later
     * edits would never be reformatted.
     */
    public boolean formatting = true;

    public NumericFieldViewHolder(View itemView) {
        super(itemView);
 	this.labelText = (TextView) itemView.findViewById(R.id.defaultlabel);
 	this.inputText = (EditText) itemView.findViewById(R.id.input_num);
 	this.divider = itemView.findViewById(R.id.line);}
}
