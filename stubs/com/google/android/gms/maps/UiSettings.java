// Stand-in for the Google Maps SDK (play-services-maps, not served): UiSettings, keeps the flags it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
