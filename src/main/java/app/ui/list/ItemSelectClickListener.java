/*
 * Row click handler for StoreAdapter that reports the tapped menu item to the adapter's listener,
 * looking the item up by the holder's adapter position at click time.
 */
package app.ui.list;

import android.view.View;

public class ItemSelectClickListener implements View.OnClickListener {

    public final StoreAdapter adapter;
    public final StoreAdapter.StoreHolder holder;

    public ItemSelectClickListener(StoreAdapter adapter, StoreAdapter.StoreHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onMenuItemSelected(adapter.items.get(holder.getAdapterPosition()));
    }
}
