/*
 * Shows notification-like items as rows of title, message and date. Items may be Notification or
 * ResponseUserInvitation objects; onBindViewHolder checks each element's runtime type and copies
 * the three text values from whichever of the two it is.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.Notification;
import com.garsator.gogo.response.ResponseUserInvitation;

import java.util.List;

/**
 * T is not restricted by the compiler; only the two types checked in onBindViewHolder produce
 * text.
 */
public class NotificationAdapter<T extends Object> extends RecyclerView.Adapter {

    public List<T> items;

    public NotificationAdapter(List<T> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {

        NotificationViewHolder holder = (NotificationViewHolder) _holder;

        // Any other element type sets no text, so a recycled row keeps what it showed for its
        // previous item.
        if(items.get(position) instanceof Notification)
        {
            holder.titleView.setText(((Notification)items.get(position)).getTitle());
            holder.messageView.setText(((Notification)items.get(position)).getMessage());
            holder.dateView.setText(((Notification)items.get(position)).getDate());
        }else if(items.get(position) instanceof ResponseUserInvitation){
            holder.titleView.setText(((ResponseUserInvitation)items.get(position)).getTitle());
            holder.messageView.setText(((ResponseUserInvitation)items.get(position)).getMessage());
            holder.dateView.setText(((ResponseUserInvitation)items.get(position)).getDate());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false));
    }


    /**
     * Static because it needs nothing from the adapter; it only holds the three text views of
     * notification_row.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView messageView;
        public TextView dateView;
        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.messageView = itemView.findViewById(R.id.message);
            this.dateView = itemView.findViewById(R.id.date);
        }
    }

}
