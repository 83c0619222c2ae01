/*
 * Shows a list of items as rows with a label and an optional checkbox, and reports taps or check
 * changes to an ItemSelectionListener. onBindViewHolder sets each row's checkbox from
 * selectedPositions and attaches an ItemClickListener and, when checkable, an ItemCheckedListener.
 * Those listeners read this adapter's public fields to decide what to report. The notifyEnabled
 * flag is shared with ItemCheckedListener so that checks made during binding are not reported.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseDriverCombo;

import java.util.ArrayList;
import java.util.List;

public class CheckableListAdapter<T> extends RecyclerView.Adapter {
    public List<T> items;

    /**
     * Adapter positions that bind as checked. The constructor copies the given positions into this
     * list, and nothing in this adapter updates it when the user toggles a box.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public ItemSelectionListener selectionListener;

    /**
     * Read by ItemCheckedListener. After any checkable row has been bound it is true, except while
     * the setChecked calls inside binding run.
     */
    public boolean notifyEnabled = false;
    public boolean checkable;

    public CheckableListAdapter(List<T> list, ItemSelectionListener listener, List<Integer> chekedPositions, boolean checkable) {
        this.items = list;
        this.selectionListener = listener;
        // ArrayList.addAll throws on a null list, so pass an empty list when no rows start
        // checked.
        this.selectedPositions.addAll(chekedPositions);
        this.checkable = checkable;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = StringUtils.inflate(viewGroup, R.layout.view_spinner_item, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // A null item returns before any binding, so a recycled row keeps the text and listeners
        // from its previous item.
        if (items.get(i) == null) return;
        holder.text.setText(items.get(i).toString());
        // Rows backed by ResponseDriverCombo are clickable and enabled only while isWorking() is
        // true.
        if (items.get(i) instanceof ResponseDriverCombo) {
            holder.root.setClickable(((ResponseDriverCombo) items.get(i)).isWorking());
            holder.root.setEnabled(((ResponseDriverCombo) items.get(i)).isWorking());
        }
        holder.root.setOnClickListener(new ItemClickListener(this, holder));
        if (!checkable) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

            // Positions are matched against the bind position, e.g. with [0, 2] rows 0 and 2 bind
            // checked and every other row unchecked.
            if (selectedPositions != null && selectedPositions.contains(i)) {
                // check silently so the listener is not told about it
                notifyEnabled = false;
                holder.checkBox.setChecked(true);
                notifyEnabled = true;
            } else {
                notifyEnabled = false;
                holder.checkBox.setChecked(false);
                notifyEnabled = true;
            }

            // A recycled checkbox still carries its previous listener during the setChecked calls
            // above, which is why notifyEnabled is cleared around them.
            holder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, holder));
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public View root;

        public CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            root = itemView;
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    public interface ItemSelectionListener<T> {
        void onItemSelected(T item, int position, boolean selected);
    }
}
