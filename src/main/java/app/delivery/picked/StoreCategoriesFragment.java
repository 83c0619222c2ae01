/*
 * Shows a store's categories as a horizontal tab list above a pager with one page per category,
 * and keeps the two in step through each category's selected flag. The activity must implement
 * StoreProductsDelegate, which supplies the products every time the view is created. When a page
 * is swiped into view, all flags are cleared, that page's category is flagged and the tab list
 * redraws. The tab adapter gets a StoreCategoryListener that holds this fragment and the pager.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseAllProducts;
import com.garsator.gogo.response.ResponseStoreCategory;

import app.base.RequestFragment;
import app.ui.list.StoreCategoryAdapter;

public class StoreCategoriesFragment extends RequestFragment {

    public StoreProductsDelegate delegate;
    public ResponseAllProducts products;
    public RecyclerView categoryList;

    public StoreCategoriesFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof StoreProductsDelegate) {
            delegate = (StoreProductsDelegate) context;
        } else {
            throw new RuntimeException(context + " must implement StoreProductsDelegate");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.frag_store_full_categories;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched from the delegate on each view creation rather than read from arguments.
        products = delegate.getAllProducts();
        ViewPager pager = view.findViewById(R.id.pager);
        categoryList = view.findViewById(R.id.recycler);

        boolean categorySelected = false;
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        for (int i = 0; i < products.getCategories().size(); i++) {
            if (products.getCategories().get(i).isSelected()) {
                categorySelected = true;
                break;
            }
        }

        if (!categorySelected) {
            // When no category is selected, the first one is marked so a tab is highlighted. This
            // step requires the list to hold at least one category.
            products.getCategories().get(0).setSelected(true);
        }

        categoryList.setAdapter(new StoreCategoryAdapter(products.getCategories(), true, new StoreCategoryListener(this, pager)));

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager ties the page fragments to this fragment. The state adapter
        // builds each page from its category when that page is needed.
        pager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return products.getCategories().size();
            }

            @Override
            public Fragment getItem(int i) {
                return StoreCategoryFragment.newInstance(products.getCategories().get(i));
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The flags held by the tab adapter are reset before category i is set, and the
                // tab list then redraws to show the new selection.
                clearCategorySelection(StoreCategoriesFragment.this);
                products.getCategories().get(i).setSelected(true);
                categoryList.getAdapter().notifyDataSetChanged();
            }
        });

    }
    /**
     * Walks the tab adapter's category list, so the recycler must already have a
     * StoreCategoryAdapter set.
     */
    public static void clearCategorySelection(StoreCategoriesFragment storeCategoriesFragment) {

        for (int i = 0; i < ((StoreCategoryAdapter) storeCategoriesFragment.categoryList.getAdapter()).categories.size(); i++) {
            ((StoreCategoryAdapter) storeCategoriesFragment.categoryList.getAdapter()).categories.get(i).setSelected(false);
        }
    }

    /**
     * Carries the fragment and the pager together so that a tab selection can reach both.
     */
    public static class StoreCategoryListener implements StoreCategoryAdapter.OnCategorySelectedListener {
        public StoreCategoriesFragment fragment;
        public ViewPager viewPager;

        public StoreCategoryListener(StoreCategoriesFragment fragment, ViewPager viewPager) {
            this.fragment = fragment;
            this.viewPager = viewPager;
        }
    }

    public interface StoreProductsDelegate {
        ResponseAllProducts getAllProducts();
    }
}
