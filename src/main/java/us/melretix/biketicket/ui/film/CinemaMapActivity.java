/*
 * Shows the user's city cinemas as markers on an AMap 2D map, along with the device location.
 * onCreate seeds myLocation from the stored user coordinates and sets up the map once. It then
 * requests cinemas by city ID, passing a callback that holds this activity, and registers camera,
 * info-window and click listeners. addCinemaMarkers turns each value in cinemaMap into a marker
 * and adds its position to a shared bounds builder, which is used for a fit-to-bounds zoom when
 * zoomToFit is set. The activity is also the map's LocationSource: activate starts a one-shot
 * location client, onLocationChanged stores each good fix in lastLocation and myLocation, and
 * deactivate releases the client.
 */
package us.melretix.biketicket.ui.film;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CinemaAPI;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CinemaMapActivity extends BaseActivity  implements AMapLocationListener, LocationSource {

	/**
	 * Log tag shared by the Log and Logger calls in this class.
	 */
	final String tag = CinemaMapActivity.class.getCanonicalName();



	@ViewInject(id=R.id.map)
	MapView mapView;

	@ViewInject(id=R.id.my_location)
	private ImageButton myLocationButton;



	/**
	 * Assigned only inside initMapIfNeeded; the null check there keeps setupMap, and its marker
	 * pass, from running a second time.
	 */
	private AMap aMap;
	List<Cinema> cinemas = new ArrayList<Cinema>();
	/**
	 * addCinemaMarkers reads only the values of this map; the cinemas list is not consulted when
	 * drawing markers.
	 */
	Map<Integer, Cinema> cinemaMap = new HashMap<Integer, Cinema>();

	LocationSource.OnLocationChangedListener locationChangedListener;
	AMapLocationClient locationClient;
	/**
	 * Holds the last successful fix (error code 0); addCinemaMarkers and moveToMyLocation replay
	 * it to the map's listener so the location dot is redrawn.
	 */
	private AMapLocation lastLocation;
	/**
	 * Starts false; while false, addCinemaMarkers adds markers without moving the camera.
	 */
	boolean zoomToFit = false;

	/**
	 * Starts from the stored profile coordinates and is replaced by each successful fix, so the
	 * my-location button has a target before any fix arrives.
	 */
	LatLng myLocation;


	/**
	 * Collects every marker position added by addCinemaMarkers; points from earlier calls stay in
	 * it and are part of later fit-to-bounds zooms.
	 */
	LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_cinema_map);
		initToolBar();
		mToolBarHelper.setTitleViewText("影院");
		// Injection fills mapView and myLocationButton, so it must come before the click listener
		// and the map calls below.
		ViewInjector.inject(this);

		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToMyLocation();
			}
		});

		myLocation = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());
		Log.d(tag, "onCreate: myloc "+myLocation.toString());
		// The MapView must receive onCreate with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);


		// At this point cinemaMap holds whatever it held before the request on the next line, so
		// the first marker pass only draws cinemas already present.
		initMapIfNeeded();
		CinemaAPI.cinemasByCityID("",mLocalUser.getCityID(), new CinemaMapCinemasCallback(this));


		mapView.getMap().setOnCameraChangeListener(new CinemaMapCameraListener(this));
		mapView.getMap().setInfoWindowAdapter(new CinemaMapInfoWindowListener(this));
		mapView.getMap().setOnInfoWindowClickListener(new CinemaMapMarkerClickListener(this));



	}

	/**
	 * 初始化AMap对象
	 */
	private void initMapIfNeeded() {
		// Runs setupMap only the first time a map is obtained.
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMap();


		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setupMap() {
		// Location dot style: custom icon, accuracy circle filled semi-transparent blue (alpha 100
		// of 255) with a 2px black outline.
		MyLocationStyle options = new MyLocationStyle();
		options.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nav_my_location));
		options.radiusFillColor(Color.argb(100, 0, 0, 180));
		options.strokeColor(Color.BLACK);
		options.strokeWidth(2.0F);
		aMap.setMyLocationStyle(options);

		// With this activity as the source, enabling my-location below makes the map call
		// activate, and disabling it calls deactivate.
		aMap.setLocationSource(this);

		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		addCinemaMarkers();

	}


	/**
	 * Copies the marker's title and snippet into the cinema name and lowest price views. Either
	 * one is set to an empty string when null, so a reused window does not keep text from another
	 * marker.
	 */
	public void renderInfoWindow(Marker marker, View infoWindow) {
		String title = marker.getTitle();
		String snippet = marker.getSnippet();
		TextView infoWindowTitle = (TextView) infoWindow.findViewById(R.id.cinema_name_text);
		TextView infoWindowSnippet = (TextView) infoWindow.findViewById(R.id.lowest_price);
		if(title!=null){
			infoWindowTitle.setText(title);
		}else{
			infoWindowTitle.setText("");
		}
		if(snippet!=null){
			infoWindowSnippet.setText(snippet);
		}else{
			infoWindowSnippet.setText("");

		}
	}

	/**
	 * One non-draggable marker per cinema, titled with its name. The price snippet is added only
	 * when lowest_price is non-empty and is parsed as a double, so a non-numeric value throws
	 * NumberFormatException. A cinema with no price gets no snippet, and renderInfoWindow then
	 * blanks the price line.
	 */
	final void addCinemaMarkers() {
		for (Cinema cinema : cinemaMap.values()) {
			LatLng latLng = new LatLng(cinema.latitude,cinema.longitude);
			boundsBuilder.include(latLng);
			Logger.debug(tag, String.format("id > %s , cinema > %s ,geo > %s", cinema.id, cinema.name, latLng.toString()));
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location_black);
			MarkerOptions options = new MarkerOptions()
					.position(latLng)
					.draggable(false)
					.icon(icon)
					.title(cinema.name);
			if(!TextUtils.isEmpty(cinema.lowest_price)){
				options.snippet("￥"+Formatter.formatPrice(Double.parseDouble(cinema.lowest_price))+getString(R.string.lowest_ticket_price));
			}
			mapView.getMap().addMarker(options);
			mapView.getMap().setOnMarkerClickListener(new CinemaMarkerClickListener(this));
		}
		// Animates to the bounds of every collected point with 10px padding, then replays the last
		// fix so the location dot stays drawn after the move.
		if(zoomToFit){
			mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),10));
			if(lastLocation!=null){
				locationChangedListener.onLocationChanged(lastLocation);
			}

		}


	}


	/**
	 * A latitude or longitude of exactly 0 is taken as "no position" and the camera stays put.
	 * Otherwise the last fix is replayed, and the camera centres on myLocation at zoom level 11.
	 */
	final void moveToMyLocation(){
		Logger.debug(tag, myLocation.toString());
		if (myLocation.latitude == 0 || myLocation.longitude == 0) {
			return;
		}
		if(lastLocation!=null){
			locationChangedListener.onLocationChanged(lastLocation);
		}
		mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 11.0F));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}



	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The map-loaded listener is registered again on each resume, holding this activity.
		mapView.getMap().setOnMapLoadedListener(new CinemaMapCameraFinishListener(this));
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}


	/**
	 * Keeps the listener the map hands in. A client is built only when none exists, so a repeated
	 * activate does not start a second one. Battery_Saving mode with setOnceLocation(true) asks
	 * for a single fix per start.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		this.locationChangedListener = onLocationChangedListener;
		Log.d(tag, "activate: ");
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			AMapLocationClientOption option = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			option.setOnceLocation(true);
			locationClient.setLocationOption(option);
			locationClient.startLocation();
		}
	}

	/**
	 * Stops and destroys the client, then clears both references so the next activate builds a
	 * fresh client.
	 */
	@Override
	public void deactivate() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
		locationChangedListener = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 marks a successful AMap fix; a null location is dropped without
		// logging.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			lastLocation = aMapLocation;
			myLocation = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
			// The fix reaches the map's dot only when the chosen city ID equals the real city ID
			// (ignoring case); otherwise it is still stored for later replays.
			if(mLocalUser.getCityID().equalsIgnoreCase(mLocalUser.getRealCityID())){
				locationChangedListener.onLocationChanged(aMapLocation);
			}

		} else if (aMapLocation != null) {
			Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode()
					+ ": " + aMapLocation.getErrorInfo());
		}
	}
}
