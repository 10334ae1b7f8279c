package us.melretix.biketicket.ui.film;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CinemaApi;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CinemaMapActivity extends BaseActivity  implements com.amap.api.location.d, com.amap.api.maps2d.r {

	final String tag = CinemaMapActivity.class.getCanonicalName();



	@ViewInject(id=R.id.map)
	MapView mapView;

	@ViewInject(id=R.id.my_location)
	private ImageButton myLocationButton;



	private com.amap.api.maps2d.a_2 aMap;
	List<Cinema> cinemas = new ArrayList<Cinema>();
	Map<Integer, Cinema> cinemaMap = new HashMap<Integer, Cinema>();

	com.amap.api.maps2d.s locationSource;
	com.amap.api.location.b_2 locationClient;
	private com.amap.api.location.a_2 lastLocation;
	boolean zoomToFit = false;

	com.amap.api.maps2d.model.f myLocation;


	private com.amap.api.maps2d.model.h boundsBuilder = new com.amap.api.maps2d.model.h();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_map);
		initToolbar();
		eventTracker.setTitle("影院");
		ViewInjector.inject(this);

		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToMyLocation();
			}
		});

		myLocation = new com.amap.api.maps2d.model.f(userSession.getLatitude(), userSession.getLongitude());
		Log.d(tag, "onCreate: myloc "+myLocation.toString());
		mapView.a(savedInstanceState);


		initMapIfNeeded();
		CinemaApi.fetchCinemas("",userSession.getCityName(), new CinemaMapCinemasCallback(this));


		mapView.getMap().a(new CinemaMapCameraListener(this));
		mapView.getMap().a(new CinemaMapInfoWindowListener(this));
		mapView.getMap().a(new CinemaMapMarkerClickListener(this));



	}

	/**
	 * 初始化AMap对象
	 */
	private void initMapIfNeeded() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMap();


		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setupMap() {
		com.amap.api.maps2d.model.k options = new com.amap.api.maps2d.model.k();
		options.a(com.amap.api.maps2d.model.b_2.a(R.drawable.ic_nav_my_location));
		options.a(Color.argb(100, 0, 0, 180));
		options.b(Color.BLACK);
		options.a(2.0F);
		aMap.a(options);

		aMap.a(this);

		aMap.b().b(true);
		aMap.a(true);
		addCinemaMarkers();

	}


	public void a(com.amap.api.maps2d.model.i marker, View infoWindow) {
		String title = marker.a();
		String snippet = marker.b();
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

	final void addCinemaMarkers() {
		for (Cinema cinema : cinemaMap.values()) {
			com.amap.api.maps2d.model.f latLng = new com.amap.api.maps2d.model.f(cinema.latitude,cinema.longitude);
			boundsBuilder.a(latLng);
			Logger.debug(tag, String.format("id > %s , cinema > %s ,geo > %s", cinema.id, cinema.name, latLng.toString()));
			com.amap.api.maps2d.model.a_2 icon = com.amap.api.maps2d.model.b_2.a(R.drawable.ic_map_location_black);
			com.amap.api.maps2d.model.j options = new com.amap.api.maps2d.model.j()
					.a(latLng)
					.a(false)
					.a(icon)
					.a(cinema.name);
			if(cinema.lowest_price != 0){
				options.b("￥"+Formatter.formatPrice(cinema.lowest_price)+getString(R.string.lowest_ticket_price));
			}
			mapView.getMap().a(options);
			mapView.getMap().a(new CinemaMarkerClickListener(this));
		}
		if(zoomToFit){
			mapView.getMap().b(com.amap.api.maps2d.q.a(boundsBuilder.a(),10));
			if(lastLocation!=null){
				locationSource.a(lastLocation);
			}

		}


	}


	final void moveToMyLocation(){
		Logger.debug(tag, myLocation.toString());
		if (myLocation.b == 0 || myLocation.c == 0) {
			return;
		}
		if(lastLocation!=null){
			locationSource.a(lastLocation);
		}
		mapView.getMap().b(com.amap.api.maps2d.q.a(myLocation, 11.0F));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.c();
	}



	@Override
	protected void onResume() {
		super.onResume();
		mapView.a();
		mapView.getMap().a(new CinemaMapCameraFinishListener(this));
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.b();
	}


	@Override
	public void a(com.amap.api.maps2d.s onLocationChangedListener) {
		this.locationSource = onLocationChangedListener;
		Log.d(tag, "activate: ");
		if (locationClient == null) {
			locationClient = new com.amap.api.location.b_2(this);
			AMapLocationClientOption option = new AMapLocationClientOption();
			locationClient.a(this);
			option.a(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			option.b(true);
			locationClient.a(option);
			locationClient.a();
		}
	}

	@Override
	public void a() {
		if (locationClient != null) {
			locationClient.b();
			locationClient.e();
		}
		locationClient = null;
		locationSource = null;
	}

	@Override
	public void a(com.amap.api.location.a_2 aMapLocation) {
		if (aMapLocation != null) {
			lastLocation = aMapLocation;
			myLocation = new com.amap.api.maps2d.model.f(aMapLocation.getLatitude(),aMapLocation.getLongitude());
			if(userSession.getCityName().equalsIgnoreCase(userSession.getLocatedCity())){
				locationSource.a(aMapLocation);
			}

		} else {
			Log.e("AmapErr", "定位失败," + aMapLocation.b()
					+ ": " + aMapLocation.c());
		}
	}
}
