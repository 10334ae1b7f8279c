/*
 * Shows one cinema on an AMap 2D map, with its address and phone, and offers directions to it. The
 * Cinema comes serialized in the "cinema" extra. onCreate centres the camera on it, adds a marker,
 * and registers this activity as the map's LocationSource. The map then calls activate and
 * deactivate, and the one-shot location client reports back to onLocationChanged. That keeps
 * lastLocation and currentLocation up to date for moveToLocation. openNavigation builds matching
 * lists of names and intents for the installed map apps and offers a chooser, falling back to a
 * web route page. The activity lifecycle methods forward their calls to the MapView.
 */
package us.melretix.biketicket.ui.film;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.ArrayList;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CinemaDetailActivity extends BaseActivity implements AMapLocationListener, LocationSource {

    /**
     * Uses the canonical name, so log lines carry the full package path.
     */
    final String TAG = CinemaDetailActivity.class.getCanonicalName();

    @ViewInject(R.id.cinema_map)
    MapView mapView;

    @ViewInject(R.id.button_detail)
    private ImageButton detailButton;

    @ViewInject(R.id.text_cinema_item_address)
    private TextView addressView;

    @ViewInject(R.id.text_cinema_item_phone)
    private TextView phoneView;

    Cinema cinema;

    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocation lastLocation;
    /**
     * Starts from the user's saved coordinates and is replaced only by successful location fixes.
     */
    private LatLng currentLocation;

    /**
     * The two lists are parallel: name i in the chooser belongs to intent i. MapAppSelectListener
     * gets this activity to look up the chosen intent.
     */
    ArrayList<String> mapAppNames = new ArrayList<>();
    ArrayList<Intent> mapAppIntents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_cinema_detail);
        initToolBar();
        ViewInjector.inject(this);

        // The MapView needs the saved state on creation before its map is used below.
        mapView.onCreate(savedInstanceState);
        cinema = (Cinema) getIntent().getSerializableExtra("cinema");

        detailButton.setOnClickListener(new DetailClickListener(this));

        // Precondition: the "cinema" extra must be present, because its coordinates are read
        // without a null check.
        LatLng latLng = new LatLng(cinema.latitude, cinema.longitude);
        Logger.debug(TAG,latLng.toString());

        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().setOnMapLoadedListener(new MapLoadedCallback(this));
        mapView.getMap().setOnMapClickListener(new MapClickListener(this));

        currentLocation = new LatLng(mLocalUser.getLatitude(),mLocalUser.getLongitude());
        BitmapDescriptor desDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_cinema_marker);
        // The camera starts on the cinema at zoom 20, not on the user.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20.0f));

        MyLocationStyle circleOption = new MyLocationStyle();
        circleOption.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        // Alpha 100 out of 255 gives a semi-transparent blue accuracy circle.
        circleOption.radiusFillColor(Color.argb(100, 0, 0, 180));
        circleOption.strokeColor(Color.BLACK);
        circleOption.strokeWidth(2.0f);
        mapView.getMap().setMyLocationStyle(circleOption);

        // This activity supplies the user's position to the map, so the my-location layer drives
        // activate and deactivate.
        mapView.getMap().setLocationSource(this);
        mapView.getMap().setMyLocationEnabled(true);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().getUiSettings().setMyLocationButtonEnabled(true);

        MarkerOptions destMarker = new MarkerOptions().position(latLng).draggable(false)
                .icon(desDescriptor)
                .title(cinema.name);
        // showInfoWindow makes the cinema name appear without a tap on the marker.
        mapView.getMap().addMarker(destMarker).showInfoWindow();
        mapView.getMap().setOnMarkerClickListener(new MarkerClickListener(this));

        // A null or empty phone becomes "", so the replaceAll below never runs on null.
        if (TextUtils.isEmpty(cinema.phone)){
            cinema.phone = "";
        }
        // Full-width semicolons become ASCII ones, so "0101；0102" becomes "0101;0102".
        cinema.phone = cinema.phone.replaceAll("；", ";");
        phoneView.setText(cinema.phone);
        phoneView.setOnClickListener(new PhoneClickListener(this));
        addressView.setText(cinema.address);

        // The listener is given the cinema's position along with the activity.
        mapView.getMap().setOnCameraChangeListener(new CameraChangeListener(this,latLng));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setTitleViewText(getString(R.string.title_cinema_detail));
        mToolBarHelper.setRightViewIcon(R.drawable.ic_cinema_info);
        mToolBarHelper.setRightViewText("详情");
        TextView toolBarRight = (TextView)mToolBarHelper.getToolbar().findViewById(R.id.toolbar_title_right);
        // Only the right padding is doubled, so 12px becomes 24px and the icon text moves away
        // from the edge.
        toolBarRight.setPadding(toolBarRight.getPaddingLeft(), toolBarRight.getPaddingTop(),
                toolBarRight.getPaddingRight() * 2, toolBarRight.getPaddingBottom());
    }

    @Override
    public void onToolBarRightViewClick(View toolView) {
        Intent intent = new Intent(this,CinemaDetailDialogActivity.class);
        intent.putExtra("cinema",cinema);
        startActivity(intent);
    }

    /**
     * Both lists are cleared first, so repeated taps do not add duplicate entries.
     */
    final void openNavigation(){

        mapAppNames.clear();
        mapAppIntents.clear();

        LocalUser config = mLocalUser;

        if (isPackageInstalled("com.autonavi.minimap")){
            mapAppNames.add("高德地图");

            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            // The placeholders are filled in this order: start latitude, start longitude, start
            // label, destination latitude, destination longitude, destination name. The start
            // point is the user's saved location, not the latest fix.
            String startUri = "androidamap://route?sourceApplication=biketicket&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1";
            startUri = String.format(startUri, String.valueOf(config.getLatitude())
                    , String.valueOf(config.getLongitude()),"我的位置", String.valueOf(cinema.latitude)
                    , String.valueOf(cinema.longitude), cinema.name);
            intent.setData(Uri.parse(startUri));
            Logger.debug(TAG,intent.toUri(Intent.URI_ANDROID_APP_SCHEME));
            mapAppIntents.add(intent);
        }

        if (isPackageInstalled("com.baidu.BaiduMap")){
            Intent intent;
            try {
                // The URI has seven placeholders. The last one is the user's city name, used as
                // the route region.
                String startUri = "intent://map/direction?" +
                        "origin=latlng:%s,%s|name:%s&" +
                        "destination=latlng:%s,%s|name:%s&" +
                        "mode=transit&" +
                        "region=%s&" +
                        "src=examplecorp|us.melretix.biketicket#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;end";
                startUri = String.format(startUri , String.valueOf(config.getLatitude())
                        , String.valueOf(config.getLongitude()),"我的位置"
                        , String.valueOf(cinema.latitude), String.valueOf(cinema.longitude),
                        cinema.name, config.getCityName());

                // If parsing fails, neither the name nor the intent is added. This keeps the two
                // lists aligned.
                intent = Intent.parseUri(startUri,Intent.URI_INTENT_SCHEME);
                Logger.debug(TAG,intent.toUri(Intent.URI_ANDROID_APP_SCHEME));
                mapAppIntents.add(intent);
                mapAppNames.add("百度地图");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


        }

        if (isPackageInstalled("com.google.android.apps.maps")){
            mapAppNames.add("谷歌地图");

            String googleGuide = "google.navigation:q=%s,%s+mode=w";
            // Only the destination is given. For example, latitude 31.2 and longitude 121.4 give
            // "google.navigation:q=31.2,121.4+mode=w".
            googleGuide = String.format(googleGuide,String.valueOf(cinema.latitude), String.valueOf(cinema.longitude));
            Uri gmapIntentUri = Uri.parse(googleGuide);
            Intent intent = new Intent(Intent.ACTION_VIEW, gmapIntentUri);
            intent.setPackage("com.google.android.apps.maps");
            mapAppIntents.add(intent);
        }



        // Chooser entries follow detection order, matching the intent indexes.
        if (mapAppNames.size() > 0){
            AlertDialog chooser = new AlertDialog.Builder(this).setItems(mapAppNames.toArray(
                    new String[mapAppNames.size()]),new MapAppSelectListener(this))
                    .setTitle("请选择导航应用").create();
            chooser.show();
        }else{
            // No navigation app installed: fall back to the AMap web page
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String startUri = "http://m.amap.com/?from=%s(from)&to=%s(to)";
            // The web page gets "lat,lng" pairs for the user's saved location and the cinema. An
            // analytics event is logged before the page opens.
            startUri = String.format(startUri, mLocalUser.getLatitude() + "," + mLocalUser.getLongitude(), cinema.latitude + "," + cinema.longitude);
            intent.setData(Uri.parse(startUri));
            MobclickAgent.onEvent(this, "function_cinemaintro_tothirdpart");
            startActivity(intent);
        }

    }


    /**
     * Looks up the package info. NameNotFoundException means not installed, and gives false.
     */
    private boolean isPackageInstalled(String packageName) {

        PackageManager pm = getPackageManager();

        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Precondition: activate must have run, because the stored map listener is called without a
     * null check. The camera is animated to the last fix at the current zoom, not a fixed zoom.
     */
    final void moveToLocation(){
        Logger.debug(TAG,currentLocation.toString());
        locationChangedListener.onLocationChanged(lastLocation);
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation,mapView.getMap().getCameraPosition().zoom));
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
     * The listener is stored on every call, but the client is created only once. With one-shot
     * mode in battery-saving mode it delivers a single fix and then stops.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
        if (locationClient == null){
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption clientOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            clientOption.setOnceLocation(true);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    /**
     * The client is stopped, destroyed and set to null, so a later activate builds a new one.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is kept only while active and with error code 0. It is only stored here, and
        // moveToLocation later passes it to the map.
        if (locationChangedListener != null && aMapLocation !=null && aMapLocation.getErrorCode() == 0){
            lastLocation = aMapLocation;
            currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
    }
}
