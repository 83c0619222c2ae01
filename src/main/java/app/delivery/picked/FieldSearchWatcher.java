/*
 * Filters a form field's option list as the user types. For dropdown fields, each edit asks the
 * picker to fetch recommendations from the field's service, and a DropdownResultRunnable applies
 * the results. Other fields are filtered locally against allItems. Both paths use the trimmed text
 * and write into the shared CheckableListAdapter.
 */
package app.delivery.picked;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.CheckableListAdapter;

import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseDropDown;

import java.util.ArrayList;
import java.util.List;

public class FieldSearchWatcher implements TextWatcher {
    public final PickLocationFragment picker;
    public final ResponseBaseField field;
    public final CheckableListAdapter adapter;
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    public final String emptyMessage;
    /**
     * Unfiltered items, restored when the query is empty. It is a raw list because filter matches
     * elements only through toString().
     */
    public final List allItems;

    public FieldSearchWatcher(PickLocationFragment picker, ResponseBaseField field, CheckableListAdapter adapter, TextView emptyView,
                              RecyclerView recyclerView, String emptyMessage, List allItems) {
        this.picker = picker;
        this.field = field;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.emptyMessage = emptyMessage;
        this.allItems = allItems;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The type string decides the path. A field typed "dropdown" must be a ResponseDropDown,
        // or the cast throws.
        if (field.getType().equals("dropdown")) {
            picker.fetchRecommendations(((ResponseDropDown) field).getServiceId(), editable.toString().trim(),
                    field.getId(), new DropdownResultRunnable(this));
        } else {
            filter(picker, editable.toString().trim(), adapter, (ArrayList) allItems);
        }
    }

    private void filter(PickLocationFragment formFragment, String text, CheckableListAdapter adapter, ArrayList originalItems) {
        //new array list that will hold the filtered data
        ArrayList filterdNames = new ArrayList<>();

        // An empty query puts the full original list back as it is, instead of filtering it.
        if (text.isEmpty()) {
            adapter.items = originalItems;
            adapter.notifyDataSetChanged();
            return;
        }

        //looping through existing elements
        if (originalItems != null && !originalItems.isEmpty()) {
            // Case-insensitive substring match on toString(): the query "cafe" keeps "Big Cafe
            // Street". If originalItems is null or empty, the adapter gets an empty list.
            for (Object item : originalItems) {
                final String ww = item.toString();
                //if the existing elements contains the search input
                if (ww.toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    filterdNames.add(item);
                }
            }
        }
        adapter.items = filterdNames;
        adapter.notifyDataSetChanged();
    }
}
