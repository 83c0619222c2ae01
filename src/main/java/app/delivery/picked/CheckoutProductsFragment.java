/*
 * Shows the cart held by the hosting activity, which must implement CheckoutProductsDelegate, and
 * keeps the item-count and total-price labels in step with it. Quantity changes are forwarded to
 * the delegate, product clicks reinsert the product into the cart when it has a selected amount,
 * and a clear button asks for confirmation before the delegate empties the cart. updateSummary
 * recomputes both labels from the cart and, once the cart is empty, hides the list and checkout
 * button and navigates back.
 */
package app.delivery.picked;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseProduct;

import app.base.RequestFragment;
import app.form.ProductListener;
import app.gogo.driver.support.AppUtils;
import app.ui.list.ProductAdapter2;

import java.util.ArrayList;

public class CheckoutProductsFragment extends  RequestFragment{
  public RecyclerView recyclerView;
  public TextView checkoutButton;
  public TextView priceTotalText;

  @Override
  public int getLayoutId(Bundle bundle) {
    return R.layout.frag_checkout_product;
  }
  public TextView itemCountText;
  public ProductAdapter2 adapter;

  public CheckoutProductsDelegate delegate;


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof CheckoutProductsDelegate){
      delegate = (CheckoutProductsDelegate)context;
    }else throw  new RuntimeException(context + " must implement FragmentCheckoutProductsDelegate");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    delegate =null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);


    recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    itemCountText = (TextView) view.findViewById(R.id.item_count);
    checkoutButton = (TextView) view.findViewById(R.id.checkout);
    priceTotalText = (TextView) view.findViewById(R.id.price_total);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter is built over the list getCart returns when the view is created.
    adapter = new ProductAdapter2(delegate.getCart(), new ProductListener() {



      @Override
      public void onQuantityChanged(ResponseProduct product, int amount) {
        delegate.updateProductAmount(product, amount);
      }

      @Override
      public void onProductClicked(ResponseProduct product) {
        // The delegate finds the cart index for this product id; the product is inserted there
        // only when its selected amount is positive, then the list and summary are refreshed.
        int index = delegate.indexOfProduct(product.getId(), delegate.getCart());
        if (product.getSelectedAmount() > 0){
          delegate.getCart().add(index, product);
        }
        adapter.notifyDataSetChanged();
        updateSummary();
      }
    }, 1000);
    recyclerView.setAdapter(adapter);
    view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtils.showAlertDialog(
            "Clear Cart",
            "All items will be removed from your cart",
            "cancel",
            "clear",
            getContext() ,
            new Runnable() {
              @Override
              public void run() {
                delegate.clearCart();
              }
            });
      }
    });
    // The summary is computed once when the view is built, so opening with an empty cart navigates
    // back immediately.
    updateSummary();
    checkoutButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        delegate.checkout();
      }
    });
  }

  /**
   * Uses getView and getActivity, so it must run while the fragment's view exists.
   */
  public final void updateSummary() {
    if (delegate.getCart().isEmpty()){
      // The total_item_counts string holds a * placeholder that is replaced by the count.
      itemCountText.setText(getString(R.string.total_item_counts).replace("*", "0"));
      priceTotalText.setText("0");
      checkoutButton.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);

      // Post a Runnable to the View's message queue to navigate back
     getView().post(new Runnable() {
        @Override
        public void run() {
          // Perform the navigation back on the UI thread
          try {
            getActivity().onBackPressed();
          } catch (Exception e) {
            // Print any exceptions that occur during the back navigation
            e.printStackTrace();
          }
        }
      });
    }else{
      checkoutButton.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.VISIBLE);
      // The decimal pattern and price string come from the first cart item and are applied to the
      // whole total.
      AppUtils.applyDecimalPattern(delegate.getCart().get(0).getFormat());
      String priceString = delegate.getCart().get(0).getPriceString();
      // Total is the sum of price times selected amount; for items priced 2.5 with amount 2 and
      // 1.0 with amount 3 it is 5.0 + 3.0 = 8.0.
      double total = 0.0;
      for (int index = 0; index < delegate.getCart().size(); index++) {
        double amount = delegate.getCart().get(index).getSelectedAmount();
        total += delegate.getCart().get(index).getPrice() * amount;
      }
      priceTotalText.setText(AppUtils.formatWithValue(priceString, total));
      // The count adds selected amounts rather than counting entries, so the same two items give
      // 5.
      int itemCount = 0;
      for (int index = 0; index < delegate.getCart().size(); index++) {
        itemCount += delegate.getCart().get(index).getSelectedAmount();
      }
      itemCountText.setText(getString(R.string.total_item_counts).replace("*", itemCount+""));

    }
  }


  public interface CheckoutProductsDelegate {
      ArrayList<ResponseProduct> getCart();
      int indexOfProduct(long id, ArrayList<ResponseProduct>products);
      void updateProductAmount(ResponseProduct product, int amount);
      void clearCart();
    void checkout();
  }
}
