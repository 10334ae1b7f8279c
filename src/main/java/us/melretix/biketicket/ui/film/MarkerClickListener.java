package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/** A tap on the cinema's marker offers the navigation apps. */
class MarkerClickListener implements AMap.OnMarkerClickListener {

    private final CinemaDetailActivity activity;

    MarkerClickListener(CinemaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.openNavigation();
        return true;
    }
}
