/*
 * Lists delivery history entries. Each row holds a container into which one label and value view
 * is inflated for every HistoryPair in that entry's details. A row's contents are rebuilt from
 * scratch on every bind, so an entry with three pairs shows three child views, whatever the row
 * displayed before.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.HistoryPair;
import com.garsator.gogo.response.ResponseDeliveryHistory;

import java.util.ArrayList;

import app.util.StringUtils;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    public ArrayList<ResponseDeliveryHistory> histories;

    public HistoryAdapter(ArrayList<ResponseDeliveryHistory> histories) {
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        ResponseDeliveryHistory history = histories.get(position);
        // Recycled holders still contain the children of the entry they showed last. Without
        // clearing them, pairs from different entries would pile up in one row.
        holder.container.removeAllViews();
        for (HistoryPair pair : history.getDetails()) {
            // Inflated with a null parent, so the item layout's root layout attributes are not
            // applied. addView then gives the view the container's default layout params.
            View view = LayoutInflater.from(holder.container.getContext()).inflate(R.layout.item_history, null);
            ((TextView) view.findViewById(R.id.label)).setText(pair.getLabel());
            ((TextView) view.findViewById(R.id.value)).setText(pair.getText());
            holder.container.addView(view);
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(StringUtils.inflate(parent, R.layout.view_history, parent, false));
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // The container is the view with id info inside view_history.
            container = (LinearLayout) itemView.findViewById(R.id.info);
        }
    }
}
