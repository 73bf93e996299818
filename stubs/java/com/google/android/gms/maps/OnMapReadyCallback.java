// Stand-in for Google Play services' map-ready callback, which can't be had here.
package com.google.android.gms.maps;

/**
 * Told when a map fragment's map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
