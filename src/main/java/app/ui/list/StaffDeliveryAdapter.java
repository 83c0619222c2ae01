/*
 * Lists delivery statuses for staff, each row showing the status message and the customer name
 * after a localized label. Taps go through DeliveryClickListener, which reads this adapter's
 * listener and the holder's position.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.Tagged;

import com.justimaginethat.gogodriver.R;
import app.util.StringUtils;
import com.garsator.gogo.response.ResponseGetStatus;

import java.util.ArrayList;

public class StaffDeliveryAdapter extends RecyclerView.Adapter {


    public ArrayList<ResponseGetStatus> statuses = new ArrayList<>();
    /**
     * Declared as Tagged, but DeliveryClickListener casts it to DeliveryStatusListener, so only
     * that type works when a row is tapped.
     */
    public Tagged listener;

    public StaffDeliveryAdapter(ArrayList<ResponseGetStatus> statuses, Tagged listener) {
        this.statuses = statuses;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.view_steff_delivery, parent, false);
        return new DeliveryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeliveryViewHolder holder1 = (DeliveryViewHolder) holder;
        holder1.statusText.setText(statuses.get(position).getMessage());
        // The name line is the customer_name string, a space, then the user name from the status's
        // delivery info; every link in that chain must be non-null.
        holder1.nameText.setText(holder1.nameText.getContext().getString(R.string.customer_name).concat(" ").concat(statuses.get(position).getDeliveryInfo().getUser().getName()));
        // A new click listener is set on every bind; it reads the row position only when tapped.
        holder1.itemView.setOnClickListener(new DeliveryClickListener(this, holder1));
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }


    public class DeliveryViewHolder extends RecyclerView.ViewHolder {

        public TextView statusText;
        public TextView nameText;

        public DeliveryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            statusText = itemView.findViewById(R.id.status);
        }
    }
}
