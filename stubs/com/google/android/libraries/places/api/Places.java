// Stand-in for the Places SDK (places, not served): a small working replacement that answers from the replacement
// backend's place table, the classpath resource /backend/catalogue.json (array "places" of
// {"placeId","name","address","latitude","longitude"}).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient();
    }
}
