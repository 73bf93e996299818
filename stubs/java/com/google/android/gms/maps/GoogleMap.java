// Stand-in for Google Play services' map, which can't run here: nothing is drawn; the markers
// added and the camera moves made are recorded so a test can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that records what is put on it.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Told when a camera animation has finished.
     */
    public interface CancelableCallback {

        void onFinish();
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    /**
     * Nothing is drawn here, so the map type has no effect.
     */
    public void setMapType(int type) {
    }

    /**
     * Nothing is drawn here, so traffic is never shown.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * Nothing is drawn here, so buildings are never shown.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    /**
     * Nothing is drawn, so the animation ends at once: the move is recorded and the callback, if
     * any, is told it finished.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraUpdates.add(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Animations end at once here, so there is none to stop.
     */
    public void stopAnimation() {
    }

    /**
     * The markers added, oldest first.
     */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * The camera moves and animations made, oldest first.
     */
    public List<CameraUpdate> getCameraUpdates() {
        return Collections.unmodifiableList(cameraUpdates);
    }
}
