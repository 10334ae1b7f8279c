/*
 * Shows a stadium on a map with a marker and the user's position, and offers to open an installed
 * navigation app with a route there. onCreate reads the stadium's coordinates, name and address
 * from a Hoishow extra, or from a HoishowOrder extra when no show is given. It then places the
 * marker and registers this activity as the map's location source. activate starts a one-shot
 * location request, whose result arrives in onLocationChanged and is forwarded to the map's
 * listener. openMapApp puts one Intent per installed navigation package into mapIntents with a
 * label in mapNames, and lets the user pick one from a dialog.
 */
package us.melretix.biketicket.ui.hoishow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.net.URISyntaxException;
import java.util.ArrayList;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowMapActivity extends BaseActivity implements
        AMapLocationListener, LocationSource {
    @ViewInject(id = R.id.map)
    MapView mapView;

    @ViewInject(id = R.id.addressText)
    private TextView addressText;
    /**
     * Stadium coordinates. They stay 0.0 when neither extra is present.
     */
    double latitude;
    double longitude;
    private String stadiumName;
    private String stadiumAddress;
    @ViewInject(id = R.id.nav_text_view)
    private ImageButton navButton;
    private AMapLocationClient locationClient;
    /**
     * Sink supplied by the map in activate and cleared to null in deactivate. onLocationChanged
     * forwards fixes only while it is set.
     */
    private LocationSource.OnLocationChangedListener locationListener;

    /**
     * Starts as the position stored on the local user and is replaced by each received fix.
     * moveToMyLocation centres the camera on it.
     */
    private LatLng myLatLng;
    private AMapLocation lastLocation;
    final String TAG = HoishowMapActivity.class.getCanonicalName();
    /**
     * 演出实体
     */
    private Hoishow hoishow;
    private HoishowOrder hoishowOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initToolBar();
        ViewInjector.inject(this);
        // The MapView must get onCreate with the saved state before its map is used below.
        mapView.onCreate(savedInstanceState);
        mToolBarHelper.setTitleViewText("场馆");
        hoishow = (Hoishow) getIntent().getSerializableExtra("hoishow");
        hoishowOrder = (HoishowOrder) getIntent().getSerializableExtra(
                "hoishowOrder");

        // The show extra takes precedence over the order extra. Each branch copies the same four
        // stadium fields.
        if (hoishow != null) {
            latitude = hoishow.stadium.latitude;
            longitude = hoishow.stadium.longitude;
            stadiumName = hoishow.stadium.name;
            stadiumAddress = hoishow.stadium.address;
        } else if (hoishowOrder != null) {
            latitude = hoishowOrder.stadium.latitude;
            longitude = hoishowOrder.stadium.longitude;
            stadiumName = hoishowOrder.stadium.name;
            stadiumAddress = hoishowOrder.stadium.address;
        }

        addressText.setText(stadiumAddress);
        navButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openMapApp();
            }
        });
        LatLng stadiumLatLng = new LatLng(latitude, longitude);
        Logger.debug(TAG, stadiumLatLng.toString());
        mapView.getMap().setOnMapLoadedListener(new StadiumMapLoadedListener(this));

        mapView.getMap().setOnMapClickListener(new StadiumMapClickListener(this));
        // Until a fix arrives, the user's position comes from the coordinates stored on the local
        // user.
        myLatLng = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());
        BitmapDescriptor stadiumIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        // The accuracy circle is filled blue at alpha 100 of 255, with a black border 2 wide.
        locationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        locationStyle.strokeColor(Color.BLACK);
        locationStyle.strokeWidth(2.0F);
        mapView.getMap().setMyLocationStyle(locationStyle);
        // This activity becomes the location source and my-location is turned on. The built-in
        // zoom and locate buttons are turned off.
        mapView.getMap().setLocationSource(this);
        mapView.getMap().setMyLocationEnabled(true);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);

        MarkerOptions optionsStadium = new MarkerOptions().position(stadiumLatLng)
                .draggable(false).icon(stadiumIcon).title(stadiumName);
        // The info window is opened straight away, so the stadium name shows without a tap.
        mapView.getMap().addMarker(optionsStadium).showInfoWindow();
        mapView.getMap().setOnMarkerClickListener(new StadiumMarkerClickListener(this));
        mapView.getMap().setOnInfoWindowClickListener(new StadiumInfoWindowClickListener(this, stadiumLatLng));
    }

    final void openMapApp() {
        // Both lists are cleared first so repeated taps do not stack duplicate entries. The index
        // the user picks in the dialog is looked up in mapIntents by position.
        mapNames.clear();
        mapIntents.clear();
        LocalUser localUser = mLocalUser;
        // The first app gets a route URI with the stored user position, labelled 我的位置, as the
        // start and the stadium coordinates and name as the destination.
        if (isInstalled("com.autonavi.minimap")) {
            // 如果安装了高德地图
            mapNames.add("高德地图");
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            Uri uri = Uri
                    .parse(String
                            .format("androidamap://route?sourceApplication=biketicket&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1",
                                    String.valueOf(localUser.getLatitude()),
                                    String.valueOf(localUser.getLongitude()),
                                    "我的位置",
                                    String.valueOf(latitude),
                                    String.valueOf(longitude), stadiumName));
            intent.setData(uri);
            Logger.debug(TAG, intent.toUri(Intent.URI_ANDROID_APP_SCHEME));
            mapIntents.add(intent);
        }

        if (isInstalled("com.baidu.BaiduMap")) {
            // 如果安装了百度地图
            mapNames.add("百度地图");

            Intent intent = null;
            try {
                // This entry is written as an intent: URI with transit mode and the user's city as
                // the region, then parsed into an Intent. A syntax error only prints the stack
                // trace, and no intent is added.
                intent = Intent
                        .parseUri(

                                String.format(
                                        "intent://map/direction?origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s"
                                                + "&mode=transit&region=%s&src=sampleco|us.melretix.biketicket"
                                                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                        String.valueOf(localUser.getLatitude()),
                                        String.valueOf(localUser.getLongitude()),
                                        "我的位置", String.valueOf(latitude),
                                        String.valueOf(longitude),
                                        stadiumName, localUser.getCityName()),
                                Intent.URI_INTENT_SCHEME);
                Logger.debug(TAG, intent.toUri(Intent.URI_ANDROID_APP_SCHEME));
                mapIntents.add(intent);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }

        if (isInstalled("com.google.android.apps.maps")) {
            // Only the stadium coordinates are passed; no start point is given.
            Uri mapUri = Uri.parse(String.format(
                    "google.navigation:q=%s,%s+mode=w", String.valueOf(latitude),
                    String.valueOf(longitude)));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            mapIntents.add(mapIntent);
            mapNames.add("谷歌地图");
        }

        // With none of the three packages installed, the dialog opens with no items.
        new AlertDialog
                .Builder(this)
                .setItems(mapNames.toArray(new String[mapNames.size()]),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                startActivity(mapIntents.get(which));
                            }
                        }).setTitle("请选择导航应用").create().show();
    }

    private boolean isInstalled(String packageName) {
        // Starts as true; getPackageInfo throws NameNotFoundException for a package that is
        // absent, which turns the result to false.
        boolean flag = true;
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;

        }

        return flag;
    }

    private ArrayList<String> mapNames = new ArrayList<String>();
    ArrayList<Intent> mapIntents=new ArrayList<Intent>();
    final void moveToMyLocation() {
        Logger.debug(TAG, myLatLng.toString());
        // Pushes the last fix to the map's listener, then animates the camera to myLatLng at zoom
        // level 14.
        locationListener.onLocationChanged(lastLocation);
        mapView
                .getMap()
                .animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 14));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle call here is forwarded to the MapView, which needs them to run and
        // release its map.
        mapView.onDestroy();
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

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The client is created only when none exists. Battery-saving mode with once-location set
        // asks for a single fix, which is delivered to onLocationChanged.
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and sets it to null, so a later activate builds a new one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix is dropped when it is null or arrives after deactivate. Otherwise it is saved for
        // moveToMyLocation and passed to the map to draw.
        if (locationListener != null && location != null) {
            myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            lastLocation = location;
            locationListener.onLocationChanged(location);
        }
    }
}
