/*
 * Opens CinemaScheduleActivity for the cinema behind a tapped info window, found in cinemaMap
 * under the hash code of the marker's title.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/** A tap on a cinema's info window opens its films and showtimes. */
class CinemaMapMarkerClickListener implements AMap.OnInfoWindowClickListener {

    private final CinemaMapActivity activity;

    CinemaMapMarkerClickListener(CinemaMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // cinemaMap must be keyed by title.hashCode() when the markers are added, or the extra
        // carries null.
        activity.startActivity(new Intent(activity, CinemaScheduleActivity.class).putExtra("cinema", activity.cinemaMap.get(marker.getTitle().hashCode())));
    }
}
