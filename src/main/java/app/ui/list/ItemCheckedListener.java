/*
 * Passes checkbox changes in a CheckableListAdapter row to the adapter's selectionListener, with
 * the item at the row's current position and the new checked state, unless the adapter's
 * notifyEnabled flag is off.
 */
package app.ui.list;

import android.widget.CompoundButton;

public class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckableListAdapter adapter;
    public final CheckableListAdapter.ItemViewHolder holder;

    public ItemCheckedListener(CheckableListAdapter adapter, CheckableListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        // The flag is false while onBindViewHolder sets checkboxes itself, so only user changes
        // reach the listener.
        if (adapter.notifyEnabled) {
            adapter.selectionListener.onItemSelected(adapter.items.get(holder.getAdapterPosition()), holder.getAdapterPosition(), isSelected);
        }
    }

}
