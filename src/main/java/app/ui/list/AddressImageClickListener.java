/*
 * Moves the single highlight in AddressImageAdapter to the clicked icon and reports that icon's
 * path and position to the adapter's callback.
 */
package app.ui.list;

import android.graphics.Color;
import android.view.View;

import com.justimaginethat.gogodriver.R;

public class AddressImageClickListener implements View.OnClickListener {
    public final AddressImageAdapter adapter;
    public final AddressImageAdapter.AddressImageViewHolder holder;

    public AddressImageClickListener(AddressImageAdapter adapter, AddressImageAdapter.AddressImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // selectedView stays null until some row has been highlighted, so there may be nothing to
        // clear.
        if (adapter.selectedView != null) {
            adapter.selectedView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.icon.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.imagebg));
        adapter.selectedView = holder.icon;
        // The holder's position is read at click time, so it reflects any moves made after
        // binding.
        adapter.callback.onImageSelected(adapter.paths.get(holder.getAdapterPosition()), holder.getAdapterPosition());
    }
}
