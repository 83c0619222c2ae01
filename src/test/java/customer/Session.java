package customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.delivery.picked.PickLocationFragment;
import app.ui.list.MenuItemAdapter;

import backend.BackendServer;

import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseMenuItem;
import com.justimaginethat.gogodriver.R;

import java.util.List;
import java.util.function.Predicate;

import testsupport.AppTest;
import testsupport.User;

/** A logged-in customer on the replacement backend (as the login screens leave it), and the taps the customer tests make. */
public final class Session {

    /** A customer signed up on the replacement backend and signed in, as the login screens leave the app. */
    static void login(BackendServer backend, String phone) throws Exception {
        User.signUp(backend, phone, "Rita", "Haddad", false).signIn();
    }

    /** The first shown view under root that matches. */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type, Predicate<V> match) {
        if (type.isInstance(root) && root.isShown() && match.test((V) root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <V extends View> V find(Activity activity, Class<V> type, Predicate<V> match) {
        return find(activity.getWindow().getDecorView(), type, match);
    }

    /** The shown text view with exactly this text or hint. */
    static TextView text(Activity activity, String text) {
        return find(activity, TextView.class, v -> text.equals(v.getText().toString())
                || (v.getText().length() == 0 && v.getHint() != null && text.equals(v.getHint().toString())));
    }

    /** Opens the main menu as the logged-in customer and taps the service: the order form. */
    static PickLocationFragment openForm(MainActivityCustomer home, String service) {
        tapMenu(home, service);
        AppTest.waitUntil(() -> form(home) != null && form(home).gogoButton != null);
        return form(home);
    }

    /** Taps the shown menu's item with this name. */
    public static void tapMenu(MainActivityCustomer home, String name) {
        AppTest.waitUntil(() -> home.findViewById(R.id.recycler) != null
                && ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter() instanceof MenuItemAdapter);
        RecyclerView menu = home.findViewById(R.id.recycler);
        List<ResponseMenuItem> items = ((MenuItemAdapter) menu.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).getName())) tapRow(menu, i);
        }
        AppTest.settle(200);
    }

    static PickLocationFragment form(MainActivityCustomer home) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        return shown instanceof PickLocationFragment ? (PickLocationFragment) shown : null;
    }

    /** Types into the location field with this hint and picks the first suggestion. */
    static void pickLocation(MainActivityCustomer home, String hint, String typed) {
        PickLocationFragment form = form(home);
        EditText field = find(home, EditText.class, v -> v.getHint() != null && hint.equals(v.getHint().toString()));
        field.requestFocus();
        field.setText(typed);
        AppTest.waitUntil(() -> form.pickupRecycler.getAdapter() != null && form.pickupRecycler.getAdapter().getItemCount() > 1);
        tapRow(form.pickupRecycler, 0);
        AppTest.waitUntil(() -> form.locationRequests.containsKey(((ResponseBaseField) field.getTag()).getId()));
    }

    /** The next activity the screen started. */
    static Intent started(Activity from) {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            AppTest.settle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Clicks the row of a shown list whose item view holds the text (rows show a logo or a name). */
    static boolean tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.performClick();
    }
}
