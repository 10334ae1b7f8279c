/*
 * Closes info windows when the bare map is tapped.
 */
package us.melretix.biketicket.ui.hoishow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/** A tap on the map closes the venue's info window. */
class StadiumMapClickListener implements AMap.OnMapClickListener {
    private final HoishowMapActivity activity;

    StadiumMapClickListener(HoishowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Every on-screen marker hides its window, whichever point was tapped, so no window stays
        // open after a map tap.
        for (Marker marker : activity.mapView.getMap().getMapScreenMarkers()) {
            marker.hideInfoWindow();
        }
    }
}
