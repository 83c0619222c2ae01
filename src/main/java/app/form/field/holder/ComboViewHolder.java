/*
 * Holds the views of one combo form row, looked up once when the row is created, so binding code
 * can fill them without searching the layout again.
 */
package app.form.field.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class ComboViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView value, hint;
    public ViewGroup selectionContainer;
    public View line;
    public RecyclerView comboItems;


    public ComboViewHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.title);
        ViewGroup comboView = (ViewGroup) view.findViewById(R.id.parent);
        value = (TextView) view.findViewById(R.id.value);
        selectionContainer = (ViewGroup) view.findViewById(R.id.selectionll);
        hint = (TextView) view.findViewById(R.id.hint);
        line = (View) view.findViewById(R.id.line);

        // The nested list of combo entries needs its own layout manager before an adapter can show
        // anything; a LinearLayoutManager stacks the entries vertically by default.
        comboItems = (RecyclerView) view.findViewById(R.id.recycler_combo_items);
        comboItems.setLayoutManager(new LinearLayoutManager(comboItems.getContext()));

    }

}
