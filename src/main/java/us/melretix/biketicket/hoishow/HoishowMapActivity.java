/*
 * Shows a stadium on an AMap 2D map and lets the user hand routing off to an installed navigation
 * app. onCreate takes the stadium's coordinates, name and address from whichever serialized extra
 * is present, hoishow or hoishowOrder. It places one marker, opens the marker's info window and
 * animates to the stadium once the map loads. The activity is its own location source: the map
 * calls activate, which starts a one-shot location client whose result updates myLocation and the
 * location layer. Tapping the info window builds the navigation choices, and the map view's
 * lifecycle calls are forwarded from the activity's own.
 */
package us.melretix.biketicket.hoishow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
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
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.net.URISyntaxException;
import java.util.ArrayList;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class HoishowMapActivity extends BaseActivity implements AMapLocationListener, LocationSource {

	final String LogTag = HoishowMapActivity.class.getCanonicalName();
	@ViewInject(R.id.map)
	MapView mapView;
	@ViewInject(R.id.btn_mylocation)
	private ImageButton myLocationBtn;
	@ViewInject(R.id.tv_address)
	private TextView addressTextView;

	/**
	 * Handed over by the map in activate and cleared in deactivate; while it is null,
	 * onLocationChanged drops every fix.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily by activate, then destroyed and nulled by deactivate so that the next
	 * activate builds a fresh client.
	 */
	private AMapLocationClient mLocationClient;

	private Hoishow hoishow;
	private HoishowOrder hoishowOrder;
	private String stadiumName;
	private String stadiumAddress;
	/**
	 * Stadium coordinates from the extras; they stay 0.0 if neither extra was passed.
	 */
	private double latitude;
	private double longtitude;

	/**
	 * Starts as the user's stored position from mLocalUser and is replaced by each fix that
	 * reaches onLocationChanged.
	 */
	private LatLng myLocation;

	/**
	 * Zooms to level 11 around myLocation, which is still the stored position if no fix has
	 * arrived yet.
	 */
	final void moveToMyLocation() {
		BikeLog.d(LogTag, myLocation.toString());
		mapView.getMap().animateCamera(
				CameraUpdateFactory.newLatLngZoom(myLocation, 11));
	}

	/**
	 * Asks the package manager for the package; NameNotFoundException is taken to mean it is not
	 * installed.
	 */
	private boolean isAppInstalled(String packagename) {
		PackageManager packageManager = getPackageManager();
		boolean installed = false;
		try {
			packageManager.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * The dialog's onClick looks up navigationIntents by the index of the tapped label, so a
	 * label's position selects the intent at the same position.
	 */
	private ArrayList<String> navigationList;
	ArrayList<Intent> navigationIntents;

	public HoishowMapActivity() {
		super();
		navigationList = new ArrayList<>();
		navigationIntents = new ArrayList<>();
	}

	/**
	 * Both lists are cleared first so repeated taps do not stack duplicates, then one entry is
	 * added per installed app in a fixed order. The route origin comes from mLocalUser's stored
	 * coordinates, not from myLocation. If no app is installed, the dialog shows only its title.
	 */
	final void showNavigationDailog() {
		navigationList.clear();
		navigationIntents.clear();

		LocalUser localUser = mLocalUser;

		if (isAppInstalled("com.autonavi.minimap")) {
			navigationList.add("高德地图");
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setPackage("com.autonavi.minimap");

			// Route from the user's stored coordinates to the stadium; String.valueOf renders a
			// coordinate such as 39.9 as "39.9".
			intent.setData(Uri
					.parse(String
							.format("androidamap://route?sourceApplication=biketicket&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1",
									String.valueOf(localUser.getLatitude()),
									String.valueOf(localUser.getLongitude()),
									"我的位置", String.valueOf(latitude),
									String.valueOf(longtitude), stadiumName)));
			BikeLog.d(LogTag, intent.toUri(Intent.URI_ANDROID_APP_SCHEME));
			navigationIntents.add(intent);
		}
		if (isAppInstalled("com.baidu.BaiduMap")) {
			navigationList.add("百度地图");
			// The whole intent is written as an intent: URI, so parsing with URI_INTENT_SCHEME
			// takes the scheme and package from the #Intent;...;end part; region is the user's
			// city name.
			String navigationInfoString = String
					.format("intent://map/direction?origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s&mode=transit&region=%s&src=melretix|us.melretix.biketicket#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
							String.valueOf(localUser.getLatitude()),
							String.valueOf(localUser.getLongitude()), "我的位置",
							String.valueOf(latitude),
							String.valueOf(longtitude), stadiumName,
							localUser.getCityName());
			try {
				Intent intent = Intent.parseUri(navigationInfoString,
						Intent.URI_INTENT_SCHEME);
				BikeLog.d(LogTag, intent.toUri(Intent.URI_ANDROID_APP_SCHEME));
				navigationIntents.add(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		if (isAppInstalled("com.google.android.apps.maps")) {
			navigationList.add("谷歌地图");
			// Only the stadium coordinates go into this URI; no origin is given.
			String urlString = String
					.format("google.navigation:q=%s,%s+mode=w",
							String.valueOf(latitude),
							String.valueOf(longtitude));
			Uri uri = Uri.parse(urlString);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.google.android.apps.maps");
			navigationIntents.add(intent);
		}

		// setItems needs an array, so the labels are copied in their current order, matching the
		// intent indices.
		AlertDialog navigationDialog = new AlertDialog.Builder(this)
				.setItems(
						navigationList.toArray(new String[navigationList.size()]),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(navigationIntents.get(which));
							}
						}).setTitle("请选择导航应用").create();
		navigationDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hoishow_map);
		this.initToolBar();

		// Fills the @ViewInject fields, so it must run after setContentView and before mapView or
		// the buttons are touched.
		ViewUtils.inject(this);
		// The MapView must get onCreate with the saved state before getMap is used below.
		mapView.onCreate(savedInstanceState);

		mToolBarHelper.setTitleViewText("场馆");
		hoishow = (Hoishow) getIntent().getSerializableExtra("hoishow");
		hoishowOrder = (HoishowOrder) getIntent().getSerializableExtra(
				"hoishowOrder");

		// When both extras are present, hoishow wins.
		if (hoishow != null) {
			latitude = hoishow.stadium.latitude;
			longtitude = hoishow.stadium.longitude;
			stadiumName = hoishow.stadium.name;
			stadiumAddress = hoishow.stadium.address;
		} else if (hoishowOrder != null) {
			latitude = hoishowOrder.stadium.latitude;
			longtitude = hoishowOrder.stadium.longitude;
			stadiumName = hoishowOrder.stadium.name;
			stadiumAddress = hoishowOrder.stadium.address;
		}

		addressTextView.setText(stadiumAddress);

		myLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToMyLocation();
			}
		});

		// The marker sits at the stadium coordinates shifted by fixed offsets; for example,
		// latitude 30.000 and longtitude 120.000 give 29.994 and 119.9935. It is final because the
		// map-loaded callback captures it.
		final LatLng point = new LatLng(latitude - 0.006, longtitude - 0.0065);
		BikeLog.d(LogTag, point.toString());

		mapView.getMap().setOnInfoWindowClickListener(
				new AMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						showNavigationDailog();
					}
				});

		// Returning null from getInfoWindow keeps the default window frame and has the map ask
		// getInfoContents for the body.
		mapView.getMap().setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {

				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				View infoContent = getLayoutInflater().inflate(
						R.layout.window_info_content, null);
				String title = marker.getTitle();
				TextView titleTextView = ((TextView) infoContent
						.findViewById(R.id.tv_infoWindowTitle));
				// A null title shows empty text, for example when no extra set stadiumName.
				if (title != null) {
					titleTextView.setText(title);
				} else {
					titleTextView.setText("");
				}
				return infoContent;
			}

		});

		// Set before any fix arrives so the my-location button has a target right away.
		myLocation = new LatLng(mLocalUser.getLatitude(),
				mLocalUser.getLongitude());
		final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.marker);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.strokeWidth(2);
		mapView.getMap().setMyLocationStyle(myLocationStyle);
		mapView.getMap().setLocationSource(this);// 设置定位监听
		mapView.getMap().setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// The built-in zoom and location buttons are hidden; myLocationBtn stands in for the
		// latter.
		mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
		mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);
		MarkerOptions markerOption = new MarkerOptions().position(point)
				.draggable(false).icon(bitmapDescriptor).title(stadiumName);

		// Opens the stadium's window at once, so the tap target for navigation is visible without
		// first tapping the marker.
		mapView.getMap().addMarker(markerOption).showInfoWindow();

		mapView.getMap().setOnMarkerClickListener(
				new AMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {

						BikeLog.d(LogTag, "setOnMarkerClickListener");
						// Returning false lets the map go on with its default marker handling
						// after logging.
						return false;
					}
				});

		// The camera moves to the stadium only after the map has finished loading.
		mapView.getMap().setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				mapView.getMap().animateCamera(
						CameraUpdateFactory.newLatLngZoom(point, 11));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The guard keeps repeated activate calls from starting a second client.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(HoishowMapActivity.this);
			// One-shot mode delivers a single fix, after which the client stops locating.
			mLocationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
			mLocationClient.setLocationListener(this);
			mLocationClient.startLocation();

		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.onDestroy();
		}
		// Nulling the field lets a later activate start a new client.
		mLocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes arriving after deactivate, and null locations, are ignored.
		if (mListener != null && location != null) {
			myLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			mListener.onLocationChanged(location);// 显示系统小蓝点

		}

	}

	public void onLocationChanged(Location location) {

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

}
