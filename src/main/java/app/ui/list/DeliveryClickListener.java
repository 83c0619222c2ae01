/*
 * Opens the conversation screen for a tapped delivery row. The adapter's listener is cast to
 * DeliveryStatusListener to reach its fragment. The fragment's full status list and the row's
 * current adapter position go into the intent as extras, and the fragment starts the activity.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import app.form.Tagged;
import app.ui.mainadmin.DeliveryStatusListener;

import com.garsator.gogo.activity.ConversationActivity;

public class DeliveryClickListener implements View.OnClickListener {

    public final StaffDeliveryAdapter adapter;
    public final StaffDeliveryAdapter.DeliveryViewHolder holder;

    public DeliveryClickListener(StaffDeliveryAdapter adapter, StaffDeliveryAdapter.DeliveryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Tagged tagged = adapter.listener;
        int position = holder.getAdapterPosition();
        DeliveryStatusListener statusListener = (DeliveryStatusListener) tagged;
        Intent intent = new Intent(statusListener.fragment.getActivity(), ConversationActivity.class);
        // The whole list is sent along with the index, not only the tapped status.
        intent.putExtra("status", statusListener.fragment.statuses);
        intent.putExtra("pos", position);
        statusListener.fragment.startActivity(intent);
    }
}
