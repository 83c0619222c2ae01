/*
 * Checks that the signed-in customer's main menu loads, that Errands opens a sub-menu fragment,
 * and that after going back, Send a parcel opens the order form. Rows are found by name through
 * the adapter's items and clicked through Session.tapRow.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.delivery.picked.CorporateServicesFragment;
import app.delivery.picked.PickLocationFragment;
import app.ui.list.MenuItemAdapter;

import com.garsator.gogo.activity.MainActivityCustomer;
import com.justimaginethat.gogodriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/** C1: the main menu lists services/get/menu; a tap opens a sub-menu or the order form. */
public class MenuTest extends AppTest {

    /**
     * Returns the first position whose name matches; throws instead of returning -1, so a missing
     * item fails with its name rather than tapping a wrong row.
     */
    static int indexOf(RecyclerView list, String name) {
        MenuItemAdapter adapter = (MenuItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (name.equals(adapter.items.get(i).getName())) return i;
        }
        throw new AssertionError(name + " is not in the menu");
    }

    @Test
    public void menuOpensSubMenuAndOrderForm() throws Exception {
        Session.login(backend, "70111222");
        MainActivityCustomer home = Robolectric.buildActivity(MainActivityCustomer.class).setup().get();
        // Both the list and its adapter load asynchronously, so the test waits for both before
        // reading any items.
        assertTrue(waitUntil(() -> home.findViewById(R.id.recycler) != null
                && ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter() != null));
        RecyclerView menu = home.findViewById(R.id.recycler);
        // Any one of three greeting texts is accepted as proof the menu screen is shown.
        assertTrue(shows(home, "Say what you need") || shows(home, "You can order") || shows(home, "Tell us the address"));

        assertTrue(Session.tapRow(menu, indexOf(menu, "Errands")));
        settle(300);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CorporateServicesFragment);
        // The sub-menu has its own list with the same id, so it is looked up again.
        RecyclerView sub = home.findViewById(R.id.recycler);
        assertEquals("Pharmacy run", ((MenuItemAdapter) sub.getAdapter()).items.get(0).getName());

        home.onBackPressed();
        settle(300);
        // Going back rebuilds the main menu's views, so the earlier reference is replaced before
        // tapping.
        menu = home.findViewById(R.id.recycler);
        assertTrue(Session.tapRow(menu, indexOf(menu, "Send a parcel")));
        settle(500);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof PickLocationFragment);
        assertNotNull(Session.text(home, "Pickup address"));
        assertTrue(shows(home, "Send"));
    }
}
