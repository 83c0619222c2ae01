/*
 * Shows the current MenuItemStore item's flattened sub-items in a two-column grid, with a search
 * box that filters them by name as the user types. The store must be the host activity, and the
 * current item is read once in onViewCreated. Selections go back to the store according to each
 * item's action. In the header the item's name is the title, the right icon is hidden and back
 * acts as the activity's back press.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.form.MenuItemCallback;
import app.form.MenuItemStore;
import app.gogo.driver.support.AppUtils;
import app.ui.list.StoreAdapter;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceSearchFragment extends RequestFragment {
    private MenuItemStore listener;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.main_stores_frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the activity is accepted as the store here; a parent fragment implementing
        // MenuItemStore is not considered.
        if (context instanceof MenuItemStore) {
            this.listener = (MenuItemStore) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ServiceDelegate");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ResponseMenuItem menuItem = listener.getCurrentItem();
        // With no current item nothing is populated: no title, adapter or search listener.
        if (menuItem == null) return;

        EditText search = view.findViewById(R.id.search);

        RecyclerView itemRecycler = view.findViewById(R.id.recycler);
        itemRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        RelativeLayout rl = view.findViewById(R.id.header);
        rl.findViewById(R.id.righticon).setVisibility(View.GONE);

        ImageView back = rl.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView middletext = rl.findViewById(R.id.middletext);

        middletext.setText(menuItem.getName());
        // false is passed to flattenCategories here; the resulting list is kept as the unfiltered
        // source that every search starts from.
        List<ResponseMenuItem> items = AppUtils.flattenCategories(menuItem.getMenuItems(), false);
        StoreAdapter adapter = new StoreAdapter(items, new MenuItemCallback() {
            @Override
            public void onMenuItemSelected(ResponseMenuItem item) {
                // open_layout and invite_friend become the current item; show_menuItems with
                // children is inserted with -1 as the width; anything else shows the
                // update-required dialog.
                if (item.getAction().equals("open_layout") || item.getAction().equals("invite_friend")) {
                    listener.setCurrentItem(item);
                } else if (!item.getAction().equals("show_menuItems") || item.getMenuItems() == null || item.getMenuItems().isEmpty()) {
                    AppUtils.showUpdateRequiredDialog(getActivity());
                } else {
                    listener.insertItem(item, -1);
                }
            }
        });
        itemRecycler.setAdapter(adapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed, so a query of only spaces restores the full list.
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                } else {
                    ArrayList<ResponseMenuItem> filteredItems = new ArrayList<>();
                    // Case-insensitive substring match on the name, keeping the source order: the
                    // query "bak" keeps an item named "Fresh Bakery". A new list is built each
                    // time, so the source items are never changed.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getName().toLowerCase().contains(text.toLowerCase())) {
                            filteredItems.add(items.get(i));
                        }
                    }
                    adapter.items = filteredItems;
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }
}
