package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/** A tap on a cinema's marker shows its info window. */
class CinemaMarkerClickListener implements AMap.OnMarkerClickListener {

    private final CinemaMapActivity activity;

    CinemaMarkerClickListener(CinemaMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }
}
