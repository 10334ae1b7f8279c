package us.melretix.biketicket.ui.hoishow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

/** A tap beside the venue leaves the map as it is. */
class StadiumMapClickListener implements AMap.OnMapClickListener {
    private final HoishowMapActivity activity;

    StadiumMapClickListener(HoishowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }
}
