/*
 * Holds the single text view of a plain label row, looked up once when the row is created.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class LabelViewHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public LabelViewHolder(View view) {
        super(view);

        label = (TextView) view.findViewById(R.id.label);
    }
}
