/*
 * Listens to camera moves on the cinema detail map and, once a move ends, writes a debug log line
 * giving the distance from the new map centre to the cinema's fixed position. The camera itself is
 * never changed.
 */
package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;

/** Logs how far the map has moved from the cinema. */
class CameraChangeListener implements AMap.OnCameraChangeListener {

    private final CinemaDetailActivity activity;
    private final LatLng cinemaLatLng;

    CameraChangeListener(CinemaDetailActivity activity, LatLng cinemaLatLng) {
        this.activity = activity;
        this.cinemaLatLng = cinemaLatLng;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Only a finished move is logged; position.target is the map centre after the move,
        // compared with the coordinates fixed at construction.
        Logger.debug(activity.TAG, "camera " + Formatter.formatDistance(position.target, cinemaLatLng) + "km from the cinema");
    }
}
