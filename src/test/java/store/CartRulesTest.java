/*
 * Checks the quantity rules on a bare product adapter and the cart counter and totals on a running
 * store screen. The first test binds one reused view holder to each product in turn and reads the
 * toasts that refused clicks show. The second signs a customer in on the test backend, opens a
 * store, sets amounts directly on the products and reports them to the shown fragment the same way
 * a row change would.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;

import com.garsator.gogo.activity.StoreActivity;
import com.garsator.gogo.response.ResponseMenuItem;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseStoreCategory;
import com.garsator.gogo.response.ResponseStyledTextField;
import com.justimaginethat.gogodriver.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.delivery.picked.CheckoutProductsFragment;
import app.delivery.picked.SubCategoriesFragment;
import app.form.ProductListener;
import app.ui.list.ProductAdapter2;
import testsupport.AppTest;

/** The rules the store rests on: at most max of a product, none of one out of stock, the cart's counts and totals. */
public class CartRulesTest extends AppTest {

    @Test
    public void atMostMaxAndNothingOutOfStock() {
        // Bread allows at most two and cherries allow zero, which the adapter treats as out of
        // stock.
        ResponseProduct bread = product(1, "Bread", 2), cherries = product(2, "Cherries", 0);
        int[] changes = new int[1];
        ProductAdapter2 adapter = new ProductAdapter2(new ArrayList<>(Arrays.asList(bread, cherries)), new ProductListener() {
            public void onQuantityChanged(ResponseProduct product, int viewType) {
            }

            public void onProductClicked(ResponseProduct product) {
                changes[0]++;
            }
        }, 1);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A single holder is created with view type 0 and later rebound to position 1, so both
        // products use the same row views.
        ProductAdapter2.ProductViewHolder row = (ProductAdapter2.ProductViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // Three plus clicks stop at two; the listener counts only the two accepted changes, and
        // the refused third click shows the max toast.
        for (int i = 0; i < 3; i++) row.plusButton.performClick();
        assertEquals(2, bread.getSelectedAmount());
        assertEquals(2, changes[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.max_product_count), ShadowToast.getTextOfLatestToast());
        // Three minus clicks starting from two end at zero, so the amount never goes below zero.
        row.minusButton.performClick();
        row.minusButton.performClick();
        row.minusButton.performClick();
        assertEquals(0, bread.getSelectedAmount());

        adapter.onBindViewHolder(row, 1);
        // With a max of zero, add leaves the amount at zero and shows the out-of-stock toast
        // instead.
        row.addButton.performClick();
        assertEquals(0, cherries.getSelectedAmount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.out_of_stock), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartCountsAndTotals() throws Exception {
        Customer.login(backend, "70123456");
        ResponseMenuItem bakery = new ResponseMenuItem();
        bakery.setId(102);
        bakery.setName("Corner Bakery");
        // Only the id and name are set on the menu item handed to the store screen.
        StoreActivity store = (StoreActivity) launch(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("item", bakery));
        assertTrue(waitUntil(() -> store.allProducts != null));
        // Tapping the category text opens the sub-category page that is checked next.
        assertTrue(Customer.tap(store.getWindow().getDecorView(), "Bread"));
        settle(300);
        assertTrue(store.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SubCategoriesFragment);
        ArrayList<ResponseStoreCategory> shelves = store.allProducts.getCategories().get(0).getCategories();
        // Takes the first product of each of the first two shelves in the first category.
        ResponseProduct pita = shelves.get(0).getProducts().get(0), croissant = shelves.get(1).getProducts().get(0);

        SubCategoriesFragment shelf = (SubCategoriesFragment) store.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // 60 + 45 = 105 units, above 99, so the counter shows "99+"; the count sums amounts rather
        // than lines.
        pita.setSelectedAmount(60);
        shelf.onProductClicked(pita);
        croissant.setSelectedAmount(45);
        shelf.onProductClicked(croissant);
        assertEquals("99+", store.cartCountView.getText().toString());
        // Reporting new amounts for products already in the cart replaces their entries, so the
        // cart keeps two lines and the counter shows 2 + 3 = 5.
        pita.setSelectedAmount(2);
        shelf.onProductClicked(pita);
        croissant.setSelectedAmount(3);
        shelf.onProductClicked(croissant);
        assertEquals(2, store.getCart().size());
        assertEquals("5", store.cartCountView.getText().toString());

        store.cartIcon.performClick();
        settle(300);
        CheckoutProductsFragment cart = (CheckoutProductsFragment) store.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertEquals("5 items", cart.itemCountText.getText().toString());
        // Removing the two pitas leaves 2.40 for three croissants, 0.80 each, so the pitas cost
        // 1.00 each: 2 × 1.00 + 3 × 0.80 = 4.40.
        assertEquals("4.40 USD", cart.priceTotalText.getText().toString());
        pita.setSelectedAmount(0);
        // Reporting an amount of zero through the cart adapter's listener drops the product,
        // leaving one line.
        cart.adapter.listener.onProductClicked(pita);
        assertEquals(1, store.getCart().size());
        assertEquals("2.40 USD", cart.priceTotalText.getText().toString());
    }

    /**
     * Builds a bare product with a price of 1.0, a fixed price label and the given max, enough for
     * the adapter rules above.
     */
    static ResponseProduct product(long id, String name, int max) {
        ResponseProduct product = new ResponseProduct();
        product.setId(id);
        ResponseStyledTextField title = new ResponseStyledTextField();
        title.setText(name);
        product.setName(title);
        ResponseStyledTextField price = new ResponseStyledTextField();
        price.setText("* USD");
        product.setPriceWithUnit(price);
        product.setPrice(1.0);
        product.setMax(max);
        return product;
    }
}
