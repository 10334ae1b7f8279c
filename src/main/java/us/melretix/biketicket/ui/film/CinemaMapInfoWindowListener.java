/*
 * Supplies the whole info window for a cinema marker: each request inflates a fresh layout and
 * lets CinemaMapActivity.renderInfoWindow fill it from the marker.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

import us.melretix.biketicket.R;

/** A cinema's info window: its name and lowest price. */
class CinemaMapInfoWindowListener implements AMap.InfoWindowAdapter {

    private final CinemaMapActivity activity;

    CinemaMapInfoWindowListener(CinemaMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A null parent gives a standalone view, so nothing is reused between markers.
        View infoWindow = activity.getLayoutInflater().inflate(R.layout.ui_cinema_map_info_window, null);
        activity.renderInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Only getInfoWindow supplies content.
        return null;
    }
}
