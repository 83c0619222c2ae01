package app.form.field.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class EditViewHolder extends RecyclerView.ViewHolder {
    public TextView valueText;
    public TextView editText;
 	
    public EditViewHolder(View itemView) {
        super(itemView);
 	this.valueText = (TextView) itemView.findViewById(R.id.value);
 	this.editText = (TextView) itemView.findViewById(R.id.edit);
 	View divider = (View) itemView.findViewById(R.id.line);}
}
