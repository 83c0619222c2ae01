/*
 * Caches the value text and divider of a row that shows a single value. DropDownClickListener
 * takes this holder type in its constructor.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class ValueViewHolder extends RecyclerView.ViewHolder {
    public TextView valueText;
    public View divider;

    public ValueViewHolder(View itemView) {
        super(itemView);
 	this.valueText = (TextView) itemView.findViewById(R.id.value);
 	this.divider = itemView.findViewById(R.id.line);}
}
