/*
 * Shows product sections, one row per store category, each holding a nested list of that
 * category's products. Categories with layout key 2 get a three-column grid backed by
 * ProductAdapter; all others get a vertical list backed by ProductAdapter2. The adapter passes
 * itself as the nested lists' ProductListener and relays product clicks and quantity changes to
 * its own listener.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.form.ProductListener;

import com.justimaginethat.gogodriver.R;
import app.util.StringUtils;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseStoreCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter implements ProductListener {


    public ProductListener listener;
    public List<ResponseStoreCategory> categories = new ArrayList<>();

    public CategoryListAdapter(List<ResponseStoreCategory> categories, ProductListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.view_all_products_parent, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        RecyclerView.Adapter adapter;
        // A new layout manager and nested adapter are made on every bind, so a recycled row is
        // rebuilt for the bound category instead of keeping the previous category's grid or list.
        if (categories.get(position).getLayoutViewTypeKey() == 2) {
            categoryHolder.productsList.setLayoutManager(new GridLayoutManager(categoryHolder.productsList.getContext(), 3));
            adapter = new ProductAdapter(categories.get(position).getProducts(), this);
        } else {
            categoryHolder.productsList.setLayoutManager(new LinearLayoutManager(categoryHolder.productsList.getContext()));
            adapter = new ProductAdapter2(categories.get(position).getProducts(), this, 1);
        }

        categoryHolder.label.setText(categories.get(position).getName());
        categoryHolder.productsList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // size() is called directly, so the list given to the constructor must not be null.
        return categories.size();
    }





    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public RecyclerView productsList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.category_label);
            productsList = itemView.findViewById(R.id.recycler);
        }
    }

    @Override
    public void onProductClicked(ResponseProduct product) {
        // Both callbacks go straight to the outer listener, so it must be set before any product
        // is tapped or its quantity changed.
        listener.onProductClicked(product);
    }

    @Override
    public void onQuantityChanged(ResponseProduct product, int qty) {
        listener.onQuantityChanged(product, qty);
    }
}
