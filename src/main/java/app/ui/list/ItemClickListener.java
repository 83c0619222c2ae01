/*
 * Handles taps on a CheckableListAdapter row. In a list that is not checkable, the item goes
 * straight to selectionListener as selected; in a checkable list, the tap toggles the row's
 * checkbox.
 */
package app.ui.list;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final CheckableListAdapter adapter;
    public final CheckableListAdapter.ItemViewHolder holder;

    public ItemClickListener(CheckableListAdapter adapter, CheckableListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.checkable) {
            adapter.selectionListener.onItemSelected(adapter.items.get(holder.getAdapterPosition()), holder.getAdapterPosition(), true);
        } else {
            // Toggling fires ItemCheckedListener, which does the reporting.
            holder.checkBox.toggle();
        }
    }

}
