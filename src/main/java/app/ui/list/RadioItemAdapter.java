/*
 * Lists the options of a radio group, checking those whose id matches an entry in selectedItems
 * and enabling each only when both the adapter and the item allow it. Each bound button gets a
 * RadioCheckedChangeListener, which reads this adapter's items, group, listener, selectedButton
 * and suppressCheckChange to forward user changes and keep a single button checked.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseRadioGroup;
import com.garsator.gogo.response.ResponseRadioItem;

import java.util.List;

public class RadioItemAdapter extends RecyclerView.Adapter {


        public List<ResponseRadioItem> items;
        public RadioItemSelectionListener listener;
        /**
         * Matched to items by id, not by object identity; when null, nothing is checked.
         */
        public List<ResponseRadioItem> selectedItems;
        public ResponseRadioGroup group;

    /**
     * Declares no methods; RadioCheckedChangeListener casts the listener to RadioGroupCallback to
     * use it.
     */
    public interface RadioItemSelectionListener{

    }

    /**
     * Button whose state changed most recently; the next change unchecks it first. Null until any
     * change.
     */
    public RadioButton selectedButton = null;
    /**
     * True at rest; false only around setChecked calls made by code, so those changes are not
     * forwarded.
     */
    public boolean suppressCheckChange = true;
    public boolean enabled = true;

    public RadioItemAdapter(List<ResponseRadioItem> items, List<ResponseRadioItem> selected, boolean enabled, RadioItemSelectionListener listener, ResponseRadioGroup field) {
        this.items = items;
        this.listener = listener;
        this.selectedItems = selected;
        this.enabled = enabled;
        this.group = field;
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {

        RadioItemViewHolder holder = (RadioItemViewHolder) _holder;


       holder.radioButton.setText(items.get(position).getLabel());

       // Set before setChecked below so a recycled button's listener already points at this
       // holder.
       holder.radioButton.setOnCheckedChangeListener(new RadioCheckedChangeListener(this,holder));

        String debugMessage = "CALLING RadioItemAdapter onBindViewHolder selected = "+selectedItems+" items.get(i) = "+items.get(position);

        //If this item is selected, let's mark it
        boolean checked = false;
        if (selectedItems != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                // getId() of each selected item must not be null, since equals is called on it.
                if (selectedItems.get(i).getId().equals(items.get(position).getId())) {
                    checked = true;
                    break;
                }
            }
        }

        suppressCheckChange = false;
        holder.radioButton.setChecked(checked);
        suppressCheckChange = true;

        holder.radioButton.setEnabled(enabled && items.get(position).isEnabled());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RadioItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_radio_item, parent, false));
    }


    public class RadioItemViewHolder extends RecyclerView.ViewHolder{

        public RadioButton radioButton;

        public RadioItemViewHolder(View itemView) {
            super(itemView);

            this.radioButton = itemView.findViewById(R.id.radio);
            LinearLayout parent = itemView.findViewById(R.id.parent);

        }
    }
}
