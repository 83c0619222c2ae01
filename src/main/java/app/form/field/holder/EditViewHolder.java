/*
 * Caches the value text and the edit button of an editable location row. They are looked up once
 * by id in the constructor, so binding code can reuse them without searching the layout again.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class EditViewHolder extends RecyclerView.ViewHolder {
    public TextView locationText;
    public TextView editButton;
 	
    public EditViewHolder(View itemView) {
        super(itemView);
 	this.locationText = (TextView) itemView.findViewById(R.id.value);
 	this.editButton = (TextView) itemView.findViewById(R.id.edit);
 	View divider = (View) itemView.findViewById(R.id.line);}
}
