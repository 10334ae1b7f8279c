/*
 * Turns a tap on a marker into the activity's openMapApp call.
 */
package us.melretix.biketicket.ui.hoishow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/** A tap on the venue offers the navigation apps. */
class StadiumMarkerClickListener implements AMap.OnMarkerClickListener {
    private final HoishowMapActivity activity;

    StadiumMarkerClickListener(HoishowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.openMapApp();
        // Returning true consumes the tap, so the map skips its own default marker handling.
        return true;
    }
}
