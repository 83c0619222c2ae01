/*
 * Holds the views of a toggle row and binds its state. bindLabel picks the on or off label and
 * hint for the current state, and bindChildren shows the toggle's child fields in a nested list
 * only while the toggle is on, clearing the list otherwise because the row may be reused.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.form.adapter.FormFieldAdapter;
import app.form.adapter.FormFieldAdapter.FieldDataSource;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseDropDown;
import com.garsator.gogo.response.ResponseToggle;

import java.util.List;

public class ToggleViewHolder extends RecyclerView.ViewHolder {

    public TextView label;
    public SwitchCompat toggle;
    public RecyclerView container;
    public TextView hint;
    public View line;

    public ToggleViewHolder(View view) {
        super(view);

        label = (TextView) view.findViewById(R.id.text);
        toggle = (SwitchCompat) view.findViewById(R.id.toggle);
        hint = (TextView) view.findViewById(R.id.hint);
        container = (RecyclerView) view.findViewById(R.id.toggle_container);
        line = view.findViewById(R.id.line);
    }

    public final void bindLabel(boolean checked, ResponseToggle field) {
        if (checked) {
            label.setText(field.getOnLabel());
            // A hint shows only when it is non-null and non-empty; otherwise the view is taken out
            // of the layout with GONE.
            if (field.getOnHint() != null && !field.getOnHint().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(field.getOnHint());
            } else {
                hint.setVisibility(View.GONE);
            }
        } else if (!checked) {
            label.setText(field.getOffLabel());
            if (field.getOffHint() != null && !field.getOffHint().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(field.getOffHint());
            } else {
                hint.setVisibility(View.GONE);
            }
        }
    }

    public final void bindChildren(boolean checked, List<ResponseBaseField> childFields, FieldDataSource callbacks, ResponseToggle toggle) {
        // Unchecked, null or empty children all hide the list.
        if (!checked || childFields == null || childFields.isEmpty()) {
            // view is reused, remove previous child elements, if any
            container.removeAllViewsInLayout();
            container.setVisibility(View.GONE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }

        // A new layout manager is set on each bind that shows children.
        container.setLayoutManager(new LinearLayoutManager(container.getContext()));
        // The last child hides its separator line; this changes the caller's field object.
        childFields.get(childFields.size()-1).setShowLine(false);
        if (childFields.size() == 1 && childFields.get(0) instanceof ResponseDropDown) {
            // a lone drop down child is clicked automatically and linked to this toggle
            ((ResponseDropDown) childFields.get(0)).setPerformClick(true);
            ((ResponseDropDown) childFields.get(0)).setParentId(toggle.getId());
        }

        // Children reach the form through ToggleFieldCallbacks, which forwards to the given data
        // source.
        container.setAdapter(new FormFieldAdapter(childFields, null, new ToggleFieldCallbacks(this, callbacks)));

    }
}
