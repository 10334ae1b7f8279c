/*
 * After the detail map reports it has loaded, animates the camera onto the cinema's coordinates.
 */
package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

/** Once the map is drawn, zooms out around the cinema. */
class MapLoadedCallback implements AMap.OnMapLoadedListener {

    private final CinemaDetailActivity activity;

    MapLoadedCallback(CinemaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // Zoom level 16 is passed to newLatLngZoom together with the position, so both change in
        // one animation.
        activity.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(activity.cinema.latitude, activity.cinema.longitude), 16));
    }
}
