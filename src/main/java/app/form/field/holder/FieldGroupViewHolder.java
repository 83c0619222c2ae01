/*
 * Holds the views of a field group row and fills its nested list with the group's child fields.
 * bindFields builds a fresh FormFieldAdapter over the given list on each call and routes every
 * data-source call from the child rows back to the caller's data source, so nested fields read and
 * report through the same form state as top-level ones.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.form.adapter.FormFieldAdapter;
import app.form.adapter.FormFieldAdapter.FieldDataSource;
import app.gogo.driver.support.DateTimeValue;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseBaseField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FieldGroupViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView gridView;
    public TextView title;
    public TextView hint;
    public View line;
    public RecyclerView groupFields;


    public FieldGroupViewHolder(View view) {
        super(view);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.parent);

        gridView = (RecyclerView) view.findViewById(R.id.recyler);

        // The grid list shows two columns.
        gridView.setLayoutManager(new GridLayoutManager(gridView.getContext(), 2));
        title = (TextView) view.findViewById(R.id.title);
        hint = (TextView) view.findViewById(R.id.hint);
        line = view.findViewById(R.id.line);
        groupFields = (RecyclerView) view.findViewById(R.id.recycler_group_fields);
        // Child fields stack vertically in their own list.
        groupFields.setLayoutManager(new LinearLayoutManager(groupFields.getContext()));

    }

    public final void bindFields(final List<ResponseBaseField> fieldsList, final FieldDataSource callbacks) {

        // Made visible on each bind, whatever the list's size.
        groupFields.setVisibility(View.VISIBLE);
        if (!fieldsList.isEmpty()) {
            // Hiding the separator on the last child leaves no divider under the group's final
            // row; this changes the caller's field object, and the empty check keeps get(size - 1)
            // from running with index -1.
            fieldsList.get(fieldsList.size() - 1).setShowLine(false);
        }
        // The anonymous data source only forwards, so the nested adapter shares the caller's
        // combos, input values, selections and field resolution.
        groupFields.setAdapter(new FormFieldAdapter(fieldsList, null, new FieldDataSource() {

            @Override
            public HashMap getDriverCombos() {
                return callbacks.getDriverCombos();
            }

            @Override
            public void launchIntent(Intent i, View v) {
                callbacks.launchIntent(i, v);
            }

            @Override
            public HashMap<String, String> getInputValues() {
                return callbacks.getInputValues();
            }

            @Override
            public DateTimeValue getFieldValue(String id) {
                return callbacks.getFieldValue(id);
            }

            @Override
            public String getSummary() {
                return callbacks.getSummary();
            }

            @Override
            public HashMap<String, ArrayList> getSelectedItems() {
                return callbacks.getSelectedItems();
            }

            @Override
            public ResponseBaseField resolveField(ResponseBaseField f) {
                return callbacks.resolveField(f);
            }
        }));
    }
}
