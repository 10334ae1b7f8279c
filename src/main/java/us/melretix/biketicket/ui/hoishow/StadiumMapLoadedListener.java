/*
 * Centres the map on the venue once the map has loaded.
 */
package us.melretix.biketicket.ui.hoishow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

/** Centres the loaded map on the venue. */
class StadiumMapLoadedListener implements AMap.OnMapLoadedListener {
    private final HoishowMapActivity activity;

    StadiumMapLoadedListener(HoishowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // The activity's latitude and longitude are read only at load time, so they must already
        // be set when the map finishes loading.
        activity.mapView.getMap().animateCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(activity.latitude, activity.longitude), 14));
    }
}
