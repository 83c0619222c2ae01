/*
 * Reacts to a radio button in a RadioItemAdapter row changing state by passing the change to the
 * group's callbacks, showing or hiding fields tied to the item, and unchecking the previously
 * changed button so one stays checked. The adapter's suppressCheckChange flag is true at rest and
 * is set false around setChecked calls made by code, which skips the forwarding step for those.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.garsator.gogo.response.ResponseRadioGroup;
import com.garsator.gogo.response.ResponseRadioItem;

import java.util.List;

import app.form.field.holder.RadioGroupCallback;

/**
 * Forwards radio button changes to the listener and keeps only one button checked
 */
public class RadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RadioItemAdapter adapter;
    public final RadioItemAdapter.RadioItemViewHolder holder;

    public RadioCheckedChangeListener(RadioItemAdapter adapter2, RadioItemAdapter.RadioItemViewHolder holder) {
        adapter = adapter2;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Forwarding runs only while the flag is true; the adapter's listener must be a
        // RadioGroupCallback.
        if (adapter.suppressCheckChange) {
            RadioItemAdapter.RadioItemSelectionListener radioItemSelectionListener = adapter.listener;
            int adapterPosition = holder.getAdapterPosition();
            ResponseRadioItem responseRadioItem = (ResponseRadioItem) adapter.items.get(adapterPosition);
            ResponseRadioGroup responseRadioGroup = adapter.group;

            // The callbacks receive the group, the item and whether it is now checked, for
            // unchecking as well as checking.
            Intent data = new Intent();
            data.putExtra("field", responseRadioGroup);
            data.putExtra("child", responseRadioItem);
            data.putExtra("focused", b);
            ((RadioGroupCallback)radioItemSelectionListener).callbacks.launchIntent(data, null);

            // Items with an entry in the group's selectedValueFields get their nested fields
            // bound; others hide the group fields.
            if ( ((RadioGroupCallback)radioItemSelectionListener).group.getSelectedValueFields() != null && ((RadioGroupCallback)radioItemSelectionListener).group.getSelectedValueFields().containsKey(responseRadioItem.getId()))
                ((RadioGroupCallback)radioItemSelectionListener).holder.bindFields((List) ((RadioGroupCallback)radioItemSelectionListener).group.getSelectedValueFields().get(responseRadioItem.getId()), ((RadioGroupCallback)radioItemSelectionListener).callbacks);
            else
                ((RadioGroupCallback)radioItemSelectionListener).holder.groupFields.setVisibility(View.GONE);
        }

        RadioItemAdapter adapter = RadioCheckedChangeListener.this.adapter;
        if (adapter.selectedButton !=  null) {
            // The flag is cleared so unchecking the old button does not forward a second change,
            // then restored.
            adapter.suppressCheckChange = false;
            adapter.selectedButton.setChecked(false);
            RadioCheckedChangeListener.this.adapter.suppressCheckChange = true;
        }
        RadioCheckedChangeListener.this.adapter.selectedButton = holder.radioButton;
    }
}
