/*
 * Walks a customer through the app from splash: the main menu, the store list, a store, its
 * category tabs, the product rows and detail page, the cart, and checkout. Checkout starts the
 * customer order form with the chosen products, and the test then places the order, reaches
 * tracking and tries the store's search. A second test checks that editing a saved address opens
 * the map picker, which returns the point. The helpers at the end find rows by menu name, by
 * adapter position after scrolling, and on the category page the pager shows now.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.gogo.activity.FillAddressInfoActivity;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.MainStoreActivity;
import com.garsator.gogo.activity.PickAddressActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.activity.StoreActivity;
import com.garsator.gogo.response.ResponseLocationInfo;
import com.garsator.gogo.response.ResponseMenuItem;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseUserAddress;
import com.justimaginethat.gogodriver.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.delivery.picked.CheckoutProductsFragment;
import app.delivery.picked.DeliveryMapFragment;
import app.delivery.picked.PickLocationFragment;
import app.delivery.picked.ProductFragment;
import app.delivery.picked.ProductSearchFragment;
import app.delivery.picked.StoreCategoriesFragment;
import app.delivery.picked.StoreCategoryFragment;
import app.ui.list.MenuItemAdapter;
import app.ui.list.ProductAdapter2;
import testsupport.AppTest;
import testsupport.User;

/** C6: main menu → store list → store → category tabs → product +/- → cart → checkout → the order form with the products; search. */
public class StoreOrderTest extends AppTest {

    @Test
    public void orderFromAStore() throws Exception {
        Customer.login(backend, "70123456");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivityCustomer home = follow();
        RecyclerView menu = home.findViewById(R.id.recycler);
        assertTrue(waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0));
        // The row is found by its name in the adapter's items, so its position in the menu does
        // not matter.
        tapRow(menu, indexOf(((MenuItemAdapter) menu.getAdapter()).items, "Stores"));

        MainStoreActivity stores = follow();
        RecyclerView storeList = stores.findViewById(R.id.recycler);
        // The list must hold exactly two stores; the first is the one whose name is checked on the
        // store screen.
        assertEquals(2, storeList.getAdapter().getItemCount());
        tapRow(storeList, 0);

        StoreActivity store = follow();
        assertTrue(waitUntil(() -> store.allProducts != null));
        assertTrue(shows(store, "Green Grocer"));
        StoreCategoriesFragment tabs = (StoreCategoriesFragment) fragments(store).get(0);
        // Opening another tab and then coming back to Fruit checks that switching tabs shows each
        // category's own products.
        assertTrue(Customer.tap(tabs.getView(), "Vegetables"));
        settle(300);
        assertTrue(shows(store, "Tomatoes (1 kg)"));
        assertTrue(Customer.tap(tabs.getView(), "Fruit"));
        settle(300);

        // Apples go 1 after add, 2 after plus and 1 after minus; each click is followed by a fresh
        // lookup so the next click reaches the row bound at position 0 now.
        ProductAdapter2.ProductViewHolder apples = row(store, 0);
        apples.addButton.performClick();
        apples = row(store, 0);
        apples.plusButton.performClick();
        apples = row(store, 0);
        apples.minusButton.performClick();
        // One unit of bananas plus one of apples gives the counter 1 + 1 = 2.
        row(store, 1).addButton.performClick();
        settle(100);
        assertEquals("2", store.cartCountView.getText().toString());

        // Clicking the bananas row opens its detail page, where plus shows 2 and minus returns to
        // 1, so the counter is still 2 after going back.
        row(store, 1).itemView.performClick();
        settle(300);
        ProductFragment bananas = (ProductFragment) store.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        bananas.getView().findViewById(R.id.plus).performClick();
        assertEquals("2", bananas.quantityView.getText().toString());
        bananas.getView().findViewById(R.id.minus).performClick();
        store.onBackPressed();
        settle(300);
        assertEquals("2", store.cartCountView.getText().toString());

        store.cartIcon.performClick();
        settle(300);
        CheckoutProductsFragment cart = (CheckoutProductsFragment) store.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertEquals("2 items", cart.itemCountText.getText().toString());
        // One kilo each of apples and bananas; the unit prices come from the backend's store data.
        assertEquals("3.50 USD", cart.priceTotalText.getText().toString());

        cart.checkoutButton.performClick();
        Intent order = nextStarted();
        assertEquals(MainActivityCustomer.class.getName(), order.getComponent().getClassName());
        // Checkout hands both products and the store's menu item to the order form as extras.
        ArrayList<ResponseProduct> products = (ArrayList<ResponseProduct>) order.getSerializableExtra("products");
        assertEquals(2, products.size());
        assertEquals("Green Grocer", ((ResponseMenuItem) order.getSerializableExtra("mType")).getName());
        MainActivityCustomer form = (MainActivityCustomer) launch(order);
        assertTrue(waitUntil(() -> form.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof PickLocationFragment));
        PickLocationFragment orderForm = (PickLocationFragment) form.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Each line reads "quantity x name", with bananas listed before apples although apples
        // were added first.
        assertEquals("1 x Bananas (1 kg)\n1 x Apples (1 kg)", orderForm.productDescription);
        assertEquals("3.50 USD", orderForm.totalPrice);
        EditText deliverTo = (EditText) Customer.find(orderForm.getView(), "Deliver to");
        deliverTo.requestFocus();
        // Typing into the focused deliver-to field brings up place suggestions; once more than one
        // is listed, tapping the first fills the dropoff location.
        deliverTo.setText("Verdun");
        assertTrue(waitUntil(() -> orderForm.pickupRecycler.getAdapter() != null && orderForm.pickupRecycler.getAdapter().getItemCount() > 1));
        tapRow(orderForm.pickupRecycler, 0);
        assertTrue(waitUntil(() -> orderForm.locationRequests.containsKey("dropoff")));
        // The button asks for confirmation, and its positive button places the order; the app then
        // opens tracking with exactly this one delivery.
        orderForm.gogoButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivityCustomer tracking = follow();
        assertTrue(waitUntil(() -> tracking.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof DeliveryMapFragment));
        assertEquals(1, tracking.statusV2.getDeliveryStatus().size());

        // The store screen is still alive behind the others, so search runs on it afterwards; the
        // lower-case query matching "Tomatoes" shows that the filter ignores case.
        store.searchIcon.performClick();
        settle(300);
        ProductSearchFragment search = (ProductSearchFragment) store.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        search.searchField.setText("tomato");
        assertEquals(1, search.adapter.getItemCount());
        assertEquals("Tomatoes (1 kg)", search.adapter.products.get(0).getName().getText());
    }

    /** Editing a saved address moves it on the map of PickAddressActivity, which answers the point (result 4). */
    @Test
    public void moveASavedAddress() {
        ResponseUserAddress home = new ResponseUserAddress();
        home.setAddress("Home");
        ResponseLocationInfo point = new ResponseLocationInfo();
        point.setLatitude(33.8966);
        point.setLongitude(35.4823);
        home.setLocation(point);
        launch(new Intent(RuntimeEnvironment.getApplication(), FillAddressInfoActivity.class).putExtra("address", home))
                .findViewById(R.id.changelocation).performClick();
        Intent pick = nextStarted();
        assertEquals(PickAddressActivity.class.getName(), pick.getComponent().getClassName());
        PickAddressActivity map = (PickAddressActivity) launch(pick);
        map.findViewById(R.id.selectlocation).performClick();
        // The result carries code 4 and the saved latitude, since the map is not moved before
        // selecting.
        assertEquals(4, shadowOf(map).getResultCode());
        assertEquals(33.8966, shadowOf(map).getResultIntent().getDoubleExtra("lat", 0), 1e-6);
    }

    static int indexOf(java.util.List<ResponseMenuItem> items, String name) {
        // A missing name fails the test, and the message lists the items that were there.
        for (int i = 0; i < items.size(); i++) if (name.equals(items.get(i).getName())) return i;
        throw new AssertionError(name + " not in " + items);
    }

    static void tapRow(RecyclerView list, int position) {
        // Scrolling and then settling lets the row be bound; a null holder means the position
        // never got a row.
        list.scrollToPosition(position);
        settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
    }

    /** The product row at the position on the shown category page of the store. */
    static ProductAdapter2.ProductViewHolder row(StoreActivity store, int position) {
        StoreCategoriesFragment tabs = (StoreCategoriesFragment) fragments(store).get(0);
        androidx.viewpager.widget.ViewPager pager = tabs.getView().findViewById(R.id.pager);
        for (androidx.fragment.app.Fragment page : tabs.getChildFragmentManager().getFragments()) {
            StoreCategoryFragment category = (StoreCategoryFragment) page;
            // Child pages are matched by category name against the pager's current item, because
            // the child fragment manager may also hold pages that are not shown.
            if (category.category.getName().equals(tabs.products.getCategories().get(pager.getCurrentItem()).getName())) {
                settle(100);
                return (ProductAdapter2.ProductViewHolder) category.recyclerView.findViewHolderForAdapterPosition(position);
            }
        }
        // Reached when no child page matches the current tab.
        throw new AssertionError("no page shown");
    }
}
