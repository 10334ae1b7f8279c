/*
 * Brings the map camera back to the venue's stored position.
 */
package us.melretix.biketicket.ui.hoishow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/** A tap on the venue's label brings the venue back to the centre. */
class StadiumInfoWindowClickListener implements AMap.OnInfoWindowClickListener {
    private final HoishowMapActivity activity;
    private final LatLng stadiumLatLng;

    StadiumInfoWindowClickListener(HoishowMapActivity activity, LatLng stadiumLatLng) {
        this.activity = activity;
        this.stadiumLatLng = stadiumLatLng;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The tapped marker is ignored. The stored stadiumLatLng is used at zoom 14, the same zoom
        // StadiumMapLoadedListener uses on load.
        activity.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(stadiumLatLng, 14));
    }
}
