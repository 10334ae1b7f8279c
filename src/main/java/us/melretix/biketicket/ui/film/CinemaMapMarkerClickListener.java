package us.melretix.biketicket.ui.film;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/** A tap on a cinema's info window opens its films and showtimes. */
class CinemaMapMarkerClickListener implements AMap.OnInfoWindowClickListener {

    private final CinemaMapActivity a;

    CinemaMapMarkerClickListener(CinemaMapActivity a) {
        this.a = a;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        a.startActivity(new Intent(a, CinemaScheduleActivity.class).putExtra("cinema", a.cinemaMap.get(marker.getTitle().hashCode())));
    }
}
