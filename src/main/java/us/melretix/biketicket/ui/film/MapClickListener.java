/*
 * Closes the info windows of the markers currently on screen when the map itself is tapped.
 */
package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/** A tap on the map closes the open info windows. */
class MapClickListener implements AMap.OnMapClickListener {

    private final CinemaDetailActivity activity;

    MapClickListener(CinemaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // getMapScreenMarkers covers only markers in the visible area.
        for (Marker marker : activity.mapView.getMap().getMapScreenMarkers()) {
            marker.hideInfoWindow();
        }
    }
}
