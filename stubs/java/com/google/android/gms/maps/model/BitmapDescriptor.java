// Stand-in for Google Play services' marker image, which can't be had here: it only names the
// drawable resource.
package com.google.android.gms.maps.model;

/**
 * The image of a marker, as a drawable resource id.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
