/*
 * A customer logs in, opens the parcel form, sets both addresses and waits for a price, then fires
 * a change action after editing the values, and checks the merge: the unknown key is dropped, the
 * filled weight is kept, defaults and required fields come from the new layout, and a required
 * field is still missing.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.delivery.picked.PickLocationFragment;

import com.garsator.gogo.activity.MainActivityCustomer;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/** The rules the order form rests on: a change action merges the server's new layout into the filled values. */
public class FormRulesTest extends AppTest {

    @Test
    public void changeActionMergesTheNewLayout() throws Exception {
        Session.login(backend, "70333111");
        MainActivityCustomer home = Robolectric.buildActivity(MainActivityCustomer.class).setup().get();
        PickLocationFragment<?> form = Session.openForm(home, "Send a parcel");
        Session.pickLocation(home, "Pickup address", "Hamra");
        Session.pickLocation(home, "Drop-off address", "Jounieh");
        // The price line means the server layout has loaded, so the edits below are made to a
        // complete form.
        assertTrue(waitUntil(() -> shows(home, "Price: ")));

        form.values.put("weight", "4");
        // A key that the new layout does not declare, and which the merge must drop.
        form.values.put("leftover", "from an older layout");
        // The action id is price: followed by the form's menu item id.
        form.fireChangeAction("price:" + form.menuItem.getId(), null);
        // The merge is done once the leftover key is gone; the remaining asserts read the merged
        // state.
        assertTrue(waitUntil(() -> !form.values.containsKey("leftover")));
        assertEquals("4", form.values.get("weight"));
        // size is filled from the new layout with small, weight keeps the entered 4, and
        // weightFeeValue comes back as 2.0.
        assertEquals("small", form.values.get("size"));
        assertTrue(form.requiredIds.contains("description"));
        assertEquals("2.0", form.values.get("weightFeeValue"));
        // description is required and was never filled, so the form still reports a missing
        // required field.
        assertTrue(form.hasMissingRequired(false));
    }
}
