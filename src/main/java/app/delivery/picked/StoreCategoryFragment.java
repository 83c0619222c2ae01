/*
 * Shows the products of one store category, which newInstance stores under the "category" argument
 * and onCreate reads back. The category's layout type chooses between a single-column list and a
 * three-column grid. The hosting activity must implement PoolDeliveryCallback; it receives
 * quantity changes, supplies the cart that product clicks insert into, and is asked to clear the
 * pool after each click.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseStoreCategory;

import app.base.RequestFragment;
import app.form.ProductListener;
import app.ui.list.ProductAdapter;
import app.ui.list.ProductAdapter2;
import app.ui.pool.PoolDeliveryCallback;

import java.util.ArrayList;

public class StoreCategoryFragment extends RequestFragment implements ProductListener {

  public RecyclerView recyclerView;
  public ResponseStoreCategory category;
  public PoolDeliveryCallback delegate;
  /**
   * Starts empty but is replaced by the delegate's cart in onViewCreated.
   */
  public ArrayList<ResponseProduct> products = new ArrayList<>();
  public RecyclerView.Adapter adapter;

  /**
   * Stores the category in the fragment's arguments, where onCreate reads it; onViewCreated needs
   * it to be set.
   */
  public static StoreCategoryFragment newInstance(ResponseStoreCategory category) {
    StoreCategoryFragment fragment = new StoreCategoryFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("category", category);
    fragment.setArguments(bundle);
    return fragment;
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
  public int getLayoutId(Bundle bundle) {
    String message = "getContentView savedInstanceState " + bundle;
    return  R.layout.frag_store;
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
      category  = (ResponseStoreCategory)getArguments().getSerializable("category");
    }

  }

  @Override
  public void onDetach() {
    super.onDetach();
    delegate = null;
  }




  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.empty).setVisibility(View.GONE);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    recyclerView.setVisibility(View.VISIBLE);

    // Set the adapter; layout type 2 shows a grid
    if (category.getLayoutViewTypeKey() != 2){
      // Every layout type other than 2 uses the single-column list with ProductAdapter2.
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      adapter=new ProductAdapter2(category.getProducts(), this, 1);
    }else{
      // The grid uses three columns and the plain ProductAdapter, which takes no mode argument.
      recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
      adapter=new ProductAdapter(category.getProducts(), this);
    }
    // Reassigned after the adapter is built: the adapter shows the category's products, while
    // clicks insert into this cart.
    products = delegate.getCart();
    recyclerView.setAdapter(adapter);

  }

}
