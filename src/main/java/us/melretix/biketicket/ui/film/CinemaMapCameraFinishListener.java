package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;

/** Once the map is drawn, fits it to the cinemas on it. */
class CinemaMapCameraFinishListener implements AMap.OnMapLoadedListener {

    private final CinemaMapActivity a;

    CinemaMapCameraFinishListener(CinemaMapActivity a) {
        this.a = a;
    }

    @Override
    public void onMapLoaded() {
        if (!a.cinemaMap.isEmpty()) {
            a.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(a.boundsBuilder.build(), 10));
        }
    }
}
