/*
 * Reports a click on an autocomplete row to the adapter's selectionListener with the row's adapter
 * position, read when the click happens so later list changes are reflected.
 */
package app.ui.list;

import android.view.View;

/**
 * Handles the click listener of the autocomplete item
 */
public class AutocompleteItemClickListener implements View.OnClickListener {

    public final AutocompleteAdapter adapter;
    public final AutocompleteAdapter.AutocompleteViewHolder holder;

    public AutocompleteItemClickListener(AutocompleteAdapter adapter, AutocompleteAdapter.AutocompleteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.selectionListener.onItemClick(holder.getAdapterPosition());
    }
}
