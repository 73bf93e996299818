// Stand-in for Google Play services' map controls settings, which can't run here: nothing is
// drawn, so no control is shown.
package com.google.android.gms.maps;

/**
 * The on-screen controls of a map.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
