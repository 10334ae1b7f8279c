package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;

/** Once the user has moved the map, markers added later no longer refit it. */
class CinemaMapCameraListener implements AMap.OnCameraChangeListener {

    private final CinemaMapActivity activity;

    CinemaMapCameraListener(CinemaMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        activity.zoomToFit = false;
    }
}
