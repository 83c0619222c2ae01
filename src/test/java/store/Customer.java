package store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.fasterxml.jackson.databind.JsonNode;

import testsupport.User;

/** What the store and tracking tests share: a logged-in customer on the replacement backend, and a tap on a shown text. */
final class Customer {

    /** Signs up +961 phone as the login screens do; the app keeps the session. */
    static User login(BackendServer backend, String phone) throws Exception {
        return User.signUp(backend, phone, "Rita", "Haddad", false).signIn();
    }

    /** A driver on another device, available for deliveries near Hamra. */
    static User driver(BackendServer backend, String phone) throws Exception {
        User driver = User.signUp(backend, phone, "Sami", "Khoury", true);
        driver.call("user/vacant/status", "{\"vacant\":true}");
        driver.call("delivery/v3/driver/all/nearby", "{\"latitude\":33.8950,\"longtitude\":35.4850}");
        return driver;
    }

    /** Places a parcel delivery (service 1) from Hamra to Achrafieh through the order form's gogo action; returns its id. */
    static long order(BackendServer backend, User customer) throws Exception {
        JsonNode status = customer.call("delivery/v3/gogo/action", "{\"action\":\"gogo:1\",\"inputs\":{\"description\":\"Keys\","
                + "\"payment\":\"cash\"},\"locations\":[{\"id\":\"pickup\",\"latitude\":33.8966,\"longitude\":35.4823},"
                + "{\"id\":\"dropoff\",\"latitude\":33.8869,\"longitude\":35.5200}]}").path("data");
        JsonNode list = status.path("deliveryStatus");
        return list.get(list.size() - 1).path("deliveryInfo").path("deliveryId").asLong();
    }

    /** Clicks the shown view whose text is the given one (or its nearest clickable parent), as a finger would. */
    static boolean tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /** The shown text view with this text, or an empty one with this hint. */
    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || (((TextView) view).length() == 0 && ((TextView) view).getHint() != null && text.contentEquals(((TextView) view).getHint())))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Customer() {
    }
}
