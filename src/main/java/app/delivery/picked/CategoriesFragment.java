/*
 * Shows a list of store categories taken from the fragment arguments and passes a tapped category
 * to the hosting activity. onAttach requires the activity to implement CategoriesDelegate and
 * throws otherwise. onCreate reads the serialized products under the "categories" key.
 * onViewCreated then picks a layout from the view type and binds an adapter whose click callback
 * calls the delegate.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseAllProducts;
import com.garsator.gogo.response.ResponseStoreCategory;

import app.base.RequestFragment;
import app.ui.list.CategoryAdapter;

public class CategoriesFragment extends RequestFragment {

    public CategoriesDelegate delegate;
    public ResponseAllProducts products;

    public CategoriesFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CategoriesDelegate) {
            delegate = (CategoriesDelegate) context;
        } else {
            throw new RuntimeException(context + " must implement FragmentCategoriesDelegate");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, products stays null and onViewCreated dereferences it, so callers
            // must supply the "categories" extra.
            products = (ResponseAllProducts) getArguments().getSerializable("categories");
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.frag_categories;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        // View type 2 lays the categories out as a three-column grid, and any other value such as
        // 1 gives a vertical list. The same view type goes to the adapter so the item layouts
        // match.
        if (products.getViewType() == 2) {
            recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        recycler.setAdapter(new CategoryAdapter(products.getCategories(), products.getViewType(), new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(ResponseStoreCategory category, int i) {
                // The item position is ignored, and only the category reaches the delegate.
                delegate.onCategorySelected(category);
            }
        }));
    }

    /**
     * Only the activity is checked for this interface in onAttach, not a parent fragment.
     */
    public interface CategoriesDelegate {
        void onCategorySelected(ResponseStoreCategory category);
    };

}
