/*
 * Shows one menu item's header (logo image or name) and its sub-items in a vertical list. The item
 * comes from saved state or from a MenuItemStore, which is either the parent fragment or the
 * activity. Sub-items are flattened by AppUtils.flattenCategories into a MenuItemAdapter, and each
 * selection is routed back to the store by its action. The adapter's width comes from the "width"
 * argument when given; otherwise it is measured once after the first layout as the widest visible
 * title. onAttach must have found a store before onViewCreated runs.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.form.MenuItemCallback;
import app.form.MenuItemStore;
import app.gogo.driver.support.AppUtils;
import app.ui.list.MenuItemAdapter;

import com.bumptech.glide.Glide;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.response.ResponseMenuItem;

import java.util.ArrayList;

public class CorporateServicesFragment extends RequestFragment {

    ResponseMenuItem menuItem;
    RecyclerView servicesList;

    private MenuItemStore listener;

    /**
     * -1 means no "width" argument was given, which makes onViewCreated measure titles after
     * layout instead.
     */
    private int columnWidth = -1;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.frag_corporate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the activity, so a nested instance reports to its
        // host fragment even when the activity also implements the store.
        if (getParentFragment() instanceof MenuItemStore) {
            listener = (MenuItemStore) getParentFragment();

            // Otherwise the activity serves as the callback.
        } else if (context instanceof MenuItemStore) {
            listener = (MenuItemStore) context;
        } else {
            // Attaching without a store fails at once, since onViewCreated reads the current item
            // from listener without a null check.
            throw new RuntimeException(context.toString() + " must implement CorporateServicePickedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("width"))
                columnWidth = args.getInt("width");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment no longer references its parent or activity.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the item lets onViewCreated restore it after recreation without asking the store
        // again.
        if (menuItem != null)
            outState.putSerializable("mServices", menuItem);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        servicesList = view.findViewById(R.id.recycler);
        View logoContainer = view.findViewById(R.id.logorl);
        ImageView logo = view.findViewById(R.id.logo);
        TextView name = view.findViewById(R.id.name);
        ImageView menu = view.findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check skips the cast when the fragment has no activity; when it has
                // one, the host is cast to MainActivityCustomer.
                if(getActivity() != null)
                    ((MainActivityCustomer) getActivity()).lockNavigation();
            }
        });
        logoContainer.setVisibility(View.VISIBLE);

        servicesList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Saved state wins over the store, so after recreation the item saved in
        // onSaveInstanceState is shown.
        if (savedInstanceState != null) {
            menuItem = (ResponseMenuItem) savedInstanceState.getSerializable("mServices");

        } else {
            menuItem = listener.getCurrentItem();
        }

        // Without an item the header stays unfilled and no adapter is set on the list.
        if (menuItem == null)
            return;

        // A non-empty image URL shows the logo loaded by Glide and hides the name; a null or empty
        // URL shows the name text instead.
        if (menuItem.getImageUrl() != null && !menuItem.getImageUrl().isEmpty()) {
            logo.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            Glide.with(logo.getContext()).load(menuItem.getImageUrl()).into(logo);
        } else {
            logo.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setText(menuItem.getName());
        }

        // The sub-items are copied into a new list before flattening; true is passed through to
        // flattenCategories.
        ArrayList<ResponseMenuItem> flattenItems = new ArrayList<ResponseMenuItem>();
        flattenItems.addAll(menuItem.getMenuItems());
        MenuItemAdapter adapter = new MenuItemAdapter(AppUtils.flattenCategories(flattenItems, true), false, new MenuItemCallback() {
            @Override
            public void onMenuItemSelected(ResponseMenuItem item) {
                // Routing by action: open_layout and invite_friend become the store's current
                // item; show_menuItems with a non-empty child list is inserted with this
                // fragment's columnWidth; any other action, or show_menuItems with null or empty
                // children, shows the update-required dialog.
                if (item.getAction().equals("open_layout") || item.getAction().equals("invite_friend")) {
                    listener.setCurrentItem(item);
                } else if (!item.getAction().equals("show_menuItems") || item.getMenuItems() == null || item.getMenuItems().isEmpty()) {
                    AppUtils.showUpdateRequiredDialog(getActivity());
                } else {
                    listener.insertItem(item, columnWidth);
                }
            }
        });
        servicesList.setAdapter(adapter);
        // A width from the arguments is applied directly and no measurement happens.
        if (columnWidth != -1) {
            ((MenuItemAdapter) servicesList.getAdapter()).width = columnWidth;
        } else {
            // Runs after layout so the title views have real widths, and only ServiceViewHolder
            // rows are measured.
            servicesList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    ArrayList<Integer> widths = new ArrayList<>();

                    for (int i = 0; i < servicesList.getChildCount(); i++) {
                        if (servicesList.getChildViewHolder(servicesList.getChildAt(i)) instanceof MenuItemAdapter.ServiceViewHolder) {
                            widths.add(((MenuItemAdapter.ServiceViewHolder) servicesList.getChildViewHolder(servicesList.getChildAt(i))).title.getWidth());
                        }
                    }
                    // Widest title; Integer.MIN_VALUE when no title was measured
                    int maxWidth = Integer.MIN_VALUE;
                    // For measured widths 120, 180 and 150 the loop leaves maxWidth at 180, which
                    // becomes the adapter's width.
                    for (int i = 0; i < widths.size(); i++) {
                        if (widths.get(i) > maxWidth) {
                            maxWidth = widths.get(i);
                        }
                    }
                    ((MenuItemAdapter) servicesList.getAdapter()).width = maxWidth;

                    // Rebinding all rows applies the shared width; the listener then removes
                    // itself so the re-layout this causes does not measure again.
                    servicesList.getAdapter().notifyDataSetChanged();
                    servicesList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}
