/*
 * List that starts with three names read from the given context's resources, in the order
 * favorite, home, office. The names are read once, when the list is built.
 */
package app.gogo.driver.support;

import android.content.Context;

import com.justimaginethat.gogodriver.R;

import java.util.ArrayList;

public final class DefaultPlaceNames extends ArrayList<String> {

    public final Context context;

    public DefaultPlaceNames(Context context) {
        super();
        this.context = context;
        add(this.context.getString(R.string.favorite));
        add(this.context.getString(R.string.home));
        add(this.context.getString(R.string.office));
    }
}
