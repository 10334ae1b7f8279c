/*
 * Shows the city's cinemas as markers on an AMap map together with the user's position. onCreate
 * configures the map, makes the activity its location source and requests the cinema list. The
 * success callback fills cinemas and cinemaMapIndex, then calls update to place one marker per
 * cinema, with the Cinema attached as the marker object. Tapping a marker opens a custom info
 * window built by MapInfo and render, and tapping that window starts CinemaScheduleActivity for
 * the cinema. myLocation starts from the saved user position and is replaced by the one-shot fix
 * delivered to onLocationChanged.
 */
package us.melretix.biketicket.film;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CinemaAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CinemaMapActivity extends BaseActivity implements LocationSource, AMapLocationListener {

	final String LogTag = CinemaMapActivity.class.getCanonicalName();

	@ViewInject(R.id.map)
	MapView mapView;
	@ViewInject(R.id.location)
	private ImageButton myLocationBtn;

	private LatLng myLocation;

	List<Cinema> cinemas = new ArrayList<>();
	/**
	 * Keyed by the hash of the cinema name, so two cinemas with the same name keep only the later
	 * one, and the index can be smaller than cinemas.
	 */
	Map<Integer, Cinema> cinemaMapIndex = new HashMap<>();

	/**
	 * Needs myLocation, which onCreate sets before the button or the map-loaded listener can call
	 * this. A zero latitude or longitude counts as no known position and leaves the camera still;
	 * otherwise the camera animates to zoom level 12.
	 */
	final void moveToMyLocation() {
		BikeLog.d(LogTag, myLocation.toString());
		if (myLocation.latitude != 0 && myLocation.longitude != 0) {
			mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
		}
	}

	final void update() {
		for (Cinema cinema : cinemas) {
			// Each stored coordinate is shifted by fixed offsets before plotting; for example,
			// latitude 31.2360 and longitude 121.4800 become 31.2300 and 121.4735.
			LatLng loc = new LatLng(cinema.latitude - .006, cinema.longitude - .0065);
			BikeLog.d(
					LogTag,
					String.format("id > %s , cinema > %s ,geo > %s", cinema.id, cinema.name,
							loc.toString()));
			BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(R.drawable.mp1);
			MarkerOptions markerOptions = new MarkerOptions().position(loc).draggable(false)
					.icon(bmp).title(cinema.name);
			// The price snippet is added only when a lowest price exists, so "35" shows as "￥35起".
			// Markers without a price keep a null snippet, which render shows as blank.
			if (!TextUtils.isEmpty(cinema.lowest_price)) {
				markerOptions.snippet("￥" + cinema.lowest_price + "起");
			}
			// The Cinema attached here is what the info-window click listener reads back through
			// getObject.
			mapView.getMap().addMarker(markerOptions).setObject(cinema);

			// This is registered again for every cinema, and each call replaces the previous
			// listener. Returning false leaves the click unconsumed.
			mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					marker.showInfoWindow();
					return false;
				}
			});

		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		this.mListener = listener;
		if (this.mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationClient.setLocationListener(this);
			mLocationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
			mLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Stops and releases the client, then nulls it so a later activate builds a new one.
		this.mListener = null;
		if (this.mLocationClient != null) {
			this.mLocationClient.stopLocation();
			this.mLocationClient.onDestroy();
		}
		this.mLocationClient = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_map);
		initToolBar();
		this.mToolBarHelper.setTitleViewText("影院");
		// Must run before the button listener is set, because injection fills myLocationBtn and
		// mapView.
		ViewUtils.inject(this);
		this.myLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToMyLocation();
			}

		});

		myLocation = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());
		// The MapView must receive onCreate before getMap is used below; the other lifecycle
		// methods forward pause, resume, save and destroy in the same way.
		mapView.onCreate(savedInstanceState);

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.loc));
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeColor(Color.BLACK);

		myLocationStyle.strokeWidth(2);
		mapView.getMap().setMyLocationStyle(myLocationStyle);

		mapView.getMap().setLocationSource(this);
		mapView.getMap().setMyLocationEnabled(true);
		mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
		mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);

		CinemaAPI.cinemasByCityID("", mLocalUser.getCityID(), new RestResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String response) {
				// The response parses as one Cinema whose cinemas field holds the list. Entries
				// are appended to the list, not swapped in for earlier ones.
				Cinema cinema = new Gson().fromJson(response, new TypeToken<Cinema>() {
				}.getType());
				cinemas.addAll(cinema.cinemas);

				for (Cinema item : cinemas) {
					cinemaMapIndex.put(item.name.hashCode(), item);
				}
				BikeLog.d(LogTag, "cinemas size > " + cinemas.size());
				BikeLog.d(LogTag, "cinemas index size > " + cinemaMapIndex.size());
				update();
			}

			@Override
			public void onFailure(int statusCode, String errorResponse, Throwable e) {
				showShortToast("网络请求失败，请重试！");
			}
		});

		mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping bare map hides every info window among the markers currently on screen.
				for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
					marker.hideInfoWindow();
				}
			}
		});

		mapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {

				Cinema cinema = (Cinema) marker.getObject();
				BikeLog.d(LogTag, String.format("click > %s ,name > %s", cinema.id, cinema.name));

				Intent intent = new Intent(CinemaMapActivity.this, CinemaScheduleActivity.class);
				intent.putExtra("cinema", cinema);
				startActivity(intent);
			}
		});

		mapView.getMap().setInfoWindowAdapter(new MapInfo());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null) {
			if (amapLocation != null) {
				// This runs only while activated. The fix replaces myLocation, so the location
				// button then goes to the live position, and it is passed on to the map to draw
				// the location marker.
				myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				mListener.onLocationChanged(amapLocation);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Re-registered on each resume, so once the map has loaded the camera moves to the current
		// myLocation.
		mapView.getMap().setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				moveToMyLocation();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Non-null only between activate and deactivate.
	 */
	private AMapLocationClient mLocationClient;
	private OnLocationChangedListener mListener;

	/**
	 * Custom info window adapter: getInfoWindow builds the whole window from a freshly inflated
	 * map_info_window each time, so getInfoContents just returns null.
	 */
	class MapInfo implements AMap.InfoWindowAdapter {

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			View infoWindow = getLayoutInflater().inflate(R.layout.map_info_window, null);

			render(marker, infoWindow);
			return infoWindow;
		}
	}

	/**
	 * 自定义infoWinow窗口
	 */
	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		String snippet = marker.getSnippet();

		TextView titleUi = (TextView) view.findViewById(R.id.title);
		TextView snippetUi = (TextView) view.findViewById(R.id.snippet);
		// A null title or snippet is set as empty text, so neither field is left unset.
		if (title != null) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}
		if (snippet != null) {
			snippetUi.setText(snippet);
		} else {
			snippetUi.setText("");
		}
	}

}
