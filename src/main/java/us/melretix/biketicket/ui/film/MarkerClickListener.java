package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/** A tap on the cinema's marker offers the navigation apps. */
class MarkerClickListener implements AMap.OnMarkerClickListener {

    private final CinemaDetailActivity a;

    MarkerClickListener(CinemaDetailActivity a) {
        this.a = a;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        a.openNavigation();
        return true;
    }
}
