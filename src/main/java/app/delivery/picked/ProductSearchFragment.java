/*
 * Searches the full product catalogue passed under the "all" argument as the user types and lists
 * the matching products, whose quantities can be changed from the results. Each edit rebuilds the
 * result list from scratch by walking categories up to three levels deep, matching the lowercased
 * filter against product names and descriptions, then swaps the list into the adapter. The hosting
 * activity must implement PoolDeliveryCallback; it owns the cart, receives quantity changes and is
 * asked to clear the pool after each product click.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseAllProducts;
import com.garsator.gogo.response.ResponseProduct;

import app.base.RequestFragment;
import app.form.ProductListener;
import app.gogo.driver.support.AppUtils;
import app.ui.list.ProductAdapter2;
import app.ui.pool.PoolDeliveryCallback;

import java.util.ArrayList;

public class ProductSearchFragment extends RequestFragment implements ProductListener {


  /**
   * Set to the delegate's cart in onViewCreated; product clicks insert into this list, not into
   * the search results.
   */
  public ArrayList<ResponseProduct> products;
  public ProductAdapter2 adapter;
  public RecyclerView recyclerView;
  public PoolDeliveryCallback delegate;
  public EditText searchField;
  public ResponseAllProducts allProducts;


  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.frag_search;
  }

  @Override
  public void onQuantityChanged(ResponseProduct product, int amount) {
    delegate.updateProductAmount(product, amount);
  }

  @Override
  public void onProductClicked(ResponseProduct product) {
    // The delegate finds the cart index for this product id; a product with a positive selected
    // amount is inserted there before the list is redrawn and the pool cleared.
    int index = delegate.indexOfProduct(product.getId(), products);
    if (product.getSelectedAmount() > 0){
      products.add(index, product);
    }
    recyclerView.getAdapter().notifyDataSetChanged();
    delegate.clearPool();

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof PoolDeliveryCallback){
      delegate = (PoolDeliveryCallback)context;
    }else{
      throw new RuntimeException(context + " must implement ProductDelegate");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    if (getArguments() != null) {
      // Stays null when no arguments are given.
      allProducts = (ResponseAllProducts)getArguments().getSerializable("all");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    delegate = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    recyclerView.setVisibility(View.VISIBLE);

    searchField = (EditText)view.findViewById(R.id.search);
    AppUtils.showKeyboard(searchField.getContext(), searchField);
    searchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {


      }

      @Override
      public void afterTextChanged(Editable s) {
        // A fresh list is built on every edit, so an empty or whitespace-only filter clears the
        // results rather than showing everything.
        ArrayList<ResponseProduct> results = new ArrayList<>();
        // Both the filter and the compared text are lowercased, so matching ignores case: a filter
        // of "Milk" matches a product named "Fresh milk".
        String filter = s.toString().trim().toLowerCase();
        if (!filter.isEmpty()){
          // Loop through all categories
          for (int c = 0; c < allProducts.getCategories().size(); c++) {
            // If this category has subcategories
            if (allProducts.getCategories().get(c).getCategories() != null){
              // Loop through all subcategories
              for (int s1 = 0; s1 < allProducts.getCategories().get(c).getCategories().size(); s1++){
                // If this subcategory has sub subcategories
                if (allProducts.getCategories().get(c).getCategories().get(s1).getCategories() != null){
                  // A subcategory with its own subcategories is searched only through them, and
                  // its direct products are checked only when it has none; top-level categories
                  // follow the same rule.
                  for (int s2 = 0; s2 < allProducts.getCategories().get(c).getCategories().get(s1).getCategories().size(); s2++){
                    for (int p = 0; p < allProducts.getCategories().get(c).getCategories().get(s1).getCategories().get(s2).getProducts().size(); p++){
                      // A product matches when its name text contains the filter or, if it has
                      // one, its description does.
                      if (
                          allProducts.getCategories().get(c).getCategories().get(s1).getCategories().get(s2).getProducts().get(p).getName().getText().toLowerCase().contains(filter) ||
                              (allProducts.getCategories().get(c).getCategories().get(s1).getCategories().get(s2).getProducts().get(p).getDescription() != null &&
                                  allProducts.getCategories().get(c).getCategories().get(s1).getCategories().get(s2).getProducts().get(p).getDescription().toLowerCase().contains(filter))
                          ){
                        // Matches are added in catalogue order, and a product listed under several
                        // categories is added once per occurrence.
                        results.add(allProducts.getCategories().get(c).getCategories().get(s1).getCategories().get(s2).getProducts().get(p));
                      }
                    }
                  }
                }else if (allProducts.getCategories().get(c).getCategories().get(s1).getProducts() != null){
                  for (int p = 0 ; p < allProducts.getCategories().get(c).getCategories().get(s1).getProducts().size(); p++){
                    if (
                        (allProducts.getCategories().get(c).getCategories().get(s1).getProducts().get(p).getName() != null &&
                            allProducts.getCategories().get(c).getCategories().get(s1).getProducts().get(p).getName().getText().toLowerCase().contains(filter))  ||
                            (allProducts.getCategories().get(c).getCategories().get(s1).getProducts().get(p).getDescription() != null &&
                                allProducts.getCategories().get(c).getCategories().get(s1).getProducts().get(p).getDescription().toLowerCase().contains(filter))
                        ){
                      results.add(allProducts.getCategories().get(c).getCategories().get(s1).getProducts().get(p));
                    }
                  }
                }
              }

            }else if (allProducts.getCategories().get(c).getProducts() != null){
              // Loop through all the products in this category
              for (int p = 0; p < allProducts.getCategories().get(c).getProducts().size(); p++){
                // If name or description contains the string filter, add to product list
                if (
                    (allProducts.getCategories().get(c).getProducts().get(p).getName().getText().toLowerCase().contains(filter))  ||
                        (allProducts.getCategories().get(c).getProducts().get(p).getDescription() != null &&
                            allProducts.getCategories().get(c).getProducts().get(p).getDescription().toLowerCase().contains(filter))
                    ){
                  results.add(allProducts.getCategories().get(c).getProducts().get(p));
                }
              }
            }
          }
        }

        // The adapter's list is replaced rather than edited, then fully redrawn.
        adapter.products = results;
        adapter.notifyDataSetChanged();
      }
    });

    // Set the adapter
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter starts with an empty list, so nothing is shown until the user types; it exists
    // before any edit reaches the watcher because onViewCreated runs to the end first.
    adapter=new ProductAdapter2(new ArrayList<ResponseProduct>(), this, 2000);
    products = delegate.getCart();
    recyclerView.setAdapter(adapter);
  }
}
