package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;

/** Once the map is drawn, fits it to the cinemas on it. */
class CinemaMapCameraFinishListener implements AMap.OnMapLoadedListener {

    private final CinemaMapActivity activity;

    CinemaMapCameraFinishListener(CinemaMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // Skipped while there are no cinemas, so bounds are never built from zero points. 10 is
        // the padding around them.
        if (!activity.cinemaMap.isEmpty()) {
            activity.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(activity.boundsBuilder.build(), 10));
        }
    }
}
