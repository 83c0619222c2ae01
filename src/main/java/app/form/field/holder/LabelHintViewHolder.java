/*
 * Caches the label, hint and divider views of a form row that only shows text. They are looked up
 * once by id, so binding can set them directly each time the holder is reused.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class LabelHintViewHolder extends RecyclerView.ViewHolder {

    public TextView labelText;
    public TextView hintText;
    public View divider;

    public LabelHintViewHolder(View itemView) {
        super(itemView);
 	this.labelText = (TextView) itemView.findViewById(R.id.label);
 	this.hintText = (TextView) itemView.findViewById(R.id.hint);
 	this.divider = itemView.findViewById(R.id.line);}
}
