package us.melretix.biketicket.ui.film;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

/** Once the map is drawn, zooms out around the cinema. */
class MapLoadedCallback implements AMap.OnMapLoadedListener {

    private final CinemaDetailActivity a;

    MapLoadedCallback(CinemaDetailActivity a) {
        this.a = a;
    }

    @Override
    public void onMapLoaded() {
        a.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(a.cinema.latitude, a.cinema.longitude), 16));
    }
}
