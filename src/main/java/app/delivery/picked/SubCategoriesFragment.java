/*
 * Shows the subcategories of one store category as a horizontal strip of tabs above a vertical
 * list of their products, and keeps the two in step. A tab click marks that subcategory selected
 * and passes its position to smoothScrollToPosition on both recyclers. A scroll of the product list re-marks the tab
 * whose id matches the list's first item. The ignoreScroll flag and selectedIndex are shared
 * between the click handler and the scroll listener, so scroll events that follow a click do not
 * re-select other tabs. Product changes are forwarded to the attached PoolDeliveryCallback
 * activity, which holds the cart.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.form.ProductListener;
import app.ui.list.CategoryAdapter;
import app.ui.list.CategoryListAdapter;
import app.ui.pool.PoolDeliveryCallback;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseStoreCategory;
import com.garsator.gogo.widget.SnappingLinearLayoutManager;

import java.util.ArrayList;

public class SubCategoriesFragment extends RequestFragment implements ProductListener {
    public ResponseStoreCategory category;
    public RecyclerView itemsRecycler;
    public RecyclerView categoriesRecycler;
    /**
     * Set by a tab click and cleared when the list goes idle or when its first item matches
     * selectedIndex; while set, onScrolled leaves the tab selection alone.
     */
    public boolean ignoreScroll = false;
    /**
     * Position of the selected tab in currentCategories(). A click stores the adapter position,
     * and a scroll stores the first item position that findFirstVisibleItemPosition reports.
     */
    public int selectedIndex = 0;
    /**
     * Host activity, set in onAttach and nulled in onDetach, so the product callbacks below work
     * only while the fragment is attached.
     */
    public PoolDeliveryCallback productDelegate;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.frag_sub_categories_new;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // verify the parent implements the interface
        if (context instanceof PoolDeliveryCallback) {
            productDelegate = (PoolDeliveryCallback) context;
        } else {
            // Fails at attach time rather than on the first product callback, so a host without
            // the callback interface is caught early.
            throw new RuntimeException(context + " must implement ProductDelegate");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The category must arrive in the arguments under "category"; onViewCreated reads it
            // with no null check.
            category = (ResponseStoreCategory) getArguments().getSerializable("category");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        productDelegate = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categoriesRecycler = view.findViewById(R.id.categories_recycler);
        itemsRecycler = view.findViewById(R.id.recycler_items);
        itemsRecycler.setLayoutManager(new SnappingLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        categoriesRecycler.setLayoutManager(manager);

        // Guarantees that at least one tab starts selected, defaulting to the first. This needs at
        // least one subcategory, because with an empty list get(0) throws.
        boolean foundSelected = false;
        for (int i = 0; i < category.getCategories().size(); i++) {
            if (category.getCategories().get(i).isSelected()) {
                foundSelected = true;
                break;
            }
        }

        if (!foundSelected) {
            category.getCategories().get(0).setSelected(true);
        }

        categoriesRecycler.setAdapter(new CategoryAdapter(category.getCategories(), -1, new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(ResponseStoreCategory cat, int pos) {
                // Selection is single: every flag is cleared before the clicked one is set, and
                // then the whole strip is redrawn.
                clearSelection(SubCategoriesFragment.this);
                cat.setSelected(true);
                categoriesRecycler.getAdapter().notifyDataSetChanged();
                selectedIndex = pos;
                itemsRecycler.smoothScrollToPosition(pos);
                // Raised after the clicked position has been handed to the items list, so the
                // scroll events that follow do not move the selection away from the clicked tab.
                ignoreScroll = true;
                categoriesRecycler.smoothScrollToPosition(pos);
            }
        }));
        itemsRecycler.setAdapter(new CategoryListAdapter(category.getCategories(), this));

        itemsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only the idle state matters. Reaching it always ends the ignore window, even
                    // if the list's first item never matched the clicked category.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ignoreScroll = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layManager = (LinearLayoutManager) itemsRecycler.getLayoutManager();
                int firstPos = layManager.findFirstVisibleItemPosition();
                // Finds the category at the position findFirstVisibleItemPosition reports, in the items adapter's own list.
                // For example, if it gives 2, the third subcategory there decides which tab is
                // marked.
                ResponseStoreCategory cat = ((CategoryListAdapter) itemsRecycler.getAdapter()).categories.get(firstPos);

                if (ignoreScroll) {
                    // Compares by id against the tab at selectedIndex. Once the list's first item
                    // is the clicked category, ordinary scroll-driven selection resumes.
                    if (cat.getId() == currentCategories().get(selectedIndex).getId()) {
                        ignoreScroll = false;
                    }
                } else {
                    // Selection follows the list: the tab whose id equals cat's is marked, the
                    // strip is redrawn and scrollToPosition gets its index. The loop stops at the first match.
                    selectedIndex = firstPos;
                    clearSelection(SubCategoriesFragment.this);
                    for (int i = 0; i < currentCategories().size(); i++) {
                        if (currentCategories().get(i).getId() == cat.getId()) {
                            currentCategories().get(i).setSelected(true);
                            categoriesRecycler.getAdapter().notifyDataSetChanged();
                            categoriesRecycler.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the selected flag on every category held by the strip's adapter. It is static but
     * still needs a fragment whose view is created.
     */
    public static void clearSelection(SubCategoriesFragment fragment) {
        ArrayList<ResponseStoreCategory> categories = fragment.currentCategories();
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setSelected(false);
        }
    }

    /**
     * Reads the list from the categories adapter, so it is valid only after onViewCreated has set
     * that adapter.
     */
    public final ArrayList<ResponseStoreCategory> currentCategories() {
        return ((CategoryAdapter) categoriesRecycler.getAdapter()).categories;
    }

    @Override
    public void onQuantityChanged(ResponseProduct product, int amount) {
        productDelegate.updateProductAmount(product, amount);
    }

    @Override
    public void onProductClicked(ResponseProduct product) {
        // Looks up the product's index in the cart first, then inserts the product there only when
        // its selected amount is positive. The list is redrawn and the pool is cleared either way.
        int index = productDelegate.indexOfProduct(product.getId(), productDelegate.getCart());
        if (product.getSelectedAmount() > 0) {
            productDelegate.getCart().add(index, product);
        }
        itemsRecycler.getAdapter().notifyDataSetChanged();

        productDelegate.clearPool();
    }
}
