/*
 * Shows one cinema on a 2D AMap map with its phone numbers and address, and offers turn-by-turn
 * directions to it. onCreate reads the Cinema passed under the "cinema" extra, places a marker and
 * info window, and sets the camera. Tapping the info window runs showNavDailog, which builds
 * parallel lists of labels and Intents for the navigation apps it finds installed. Acting as the
 * map's LocationSource, the activity runs a single location fix through activate,
 * onLocationChanged and deactivate, and that fix updates myLocation for the locate button. The
 * toolbar's right button opens CinemaDetailDialogActivity for the same cinema.
 */
package us.melretix.biketicket.film;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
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
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.ui.popup.CinemaInfoDialog;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.DialogHelper;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CinemaDetailActivity extends BaseActivity implements
        AMapLocationListener, LocationSource {
    @ViewInject(R.id.map)
    MapView mapView;
    @ViewInject(R.id.location)
    private ImageButton myLocationBtn;

    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.address)
    private TextView address;

    /**
     * Set by activate and cleared by deactivate; location results are forwarded only while it is
     * non-null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;

    Cinema cinema;
    /**
     * Starts as the user's stored position from mLocalUser and is replaced by each AMap location
     * fix.
     */
    private LatLng myLocation;

    final String LogTag = CinemaDetailActivity.class.getCanonicalName();

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setTitleViewText("影院");
        mToolBarHelper.setRightViewIcon(R.drawable.detail);
        mToolBarHelper.setRightViewText("详情");
        TextView toolbarRightView = (TextView) mToolBarHelper.getToolbar()
                .findViewById(R.id.toolbar_title_right);
        // Doubles only the right padding of the toolbar's right-hand text view and keeps the other
        // three sides as they are.
        toolbarRightView.setPadding(toolbarRightView.getPaddingLeft(),
                toolbarRightView.getPaddingTop(),
                toolbarRightView.getPaddingRight() * 2,
                toolbarRightView.getPaddingBottom());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_detail);
        initToolBar();
        // Must follow setContentView, because the injected views are looked up in that layout.
        // Every field used below depends on it.
        ViewUtils.inject(this);
        // MapView needs every activity lifecycle call forwarded, and this one comes first. The
        // matching calls are in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);

        cinema = (Cinema) getIntent().getSerializableExtra("cinema");

        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMyLocation();
            }
        });
        // The marker goes 0.006 degrees south and 0.0065 degrees west of the stored coordinates.
        // For example, 31.0, 121.0 becomes 30.994, 120.9935. The navigation links below use the
        // unshifted stored values.
        final LatLng cinemaLocation = new LatLng(cinema.latitude - 0.006,
                cinema.longitude - 0.0065);
        BikeLog.d(LogTag, cinemaLocation.toString());

        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);

        mapView.getMap().setOnInfoWindowClickListener(
                new AMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        showNavDailog();
                    }
                });

        mapView.getMap().setInfoWindowAdapter(
                new AMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null here makes AMap keep its default window frame and fill it
                        // with the view from getInfoContents.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        View infoWindow = getLayoutInflater().inflate(
                                R.layout.my_info_window, null);
                        String title = marker.getTitle();
                        TextView infoTitle = ((TextView) infoWindow
                                .findViewById(R.id.infowindow_title));
                        if (title != null) {
                            infoTitle.setText(title);
                        } else {
                            // A marker with no title shows an empty label rather than leftover
                            // text.
                            infoTitle.setText("");
                        }
                        return infoWindow;
                    }
                });

        myLocation = new LatLng(mLocalUser.getLatitude(),
                mLocalUser.getLongitude());

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_addr);

        // Jumps straight to the cinema at zoom 18. Once the map has loaded, the listener at the
        // end of onCreate animates out to zoom 11.
        mapView.getMap().moveCamera(
                CameraUpdateFactory.newLatLngZoom(cinemaLocation, 18));

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.my_location));
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.strokeWidth(2.0f);

        mapView.getMap().setMyLocationStyle(myLocationStyle);

        // The source has to be set before my-location is enabled, because enabling it leads AMap
        // to call activate on this object.
        mapView.getMap().setLocationSource(this);
        mapView.getMap().setMyLocationEnabled(true);

        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);

        mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(cinemaLocation).draggable(false).icon(bitmapDescriptor)
                .title(cinema.name);
        // Opens the info window right away, so the cinema name is visible without a tap.
        mapView.getMap().addMarker(markerOptions).showInfoWindow();

        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                BikeLog.d(LogTag, "setOnMarkerClickListener");
                // Returning false lets AMap's default marker handling, such as showing the info
                // window, still run.
                return false;
            }
        });

        // TextUtils.isEmpty also covers null, so the replaceAll below never runs on null.
        if (TextUtils.isEmpty(cinema.phone)) {
            cinema.phone = "";
        }
        // Full-width semicolons become ASCII ones so that a single split works. For example,
        // "111；222" becomes "111;222" and gives two numbers to choose from.
        cinema.phone = cinema.phone.replaceAll("；", ";");
        phone.setText(cinema.phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cinema.phone.contains(";")) {
                    String phones[] = cinema.phone.split(";");
                    new DialogHelper(CinemaDetailActivity.this).showDailListDailog(phones);
                } else {
                    new UIHelper(CinemaDetailActivity.this).call(cinema.phone);
                }
            }
        });
        address.setText(cinema.address);

        mapView.getMap().setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Zooms out from 18 to 11 around the cinema once the tiles are ready.
                mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(cinemaLocation, 11));
            }
        });
    }

    final void moveToMyLocation() {
        // Uses the stored user position until a location fix has arrived.
        BikeLog.d(LogTag, myLocation.toString());
        mapView.getMap().animateCamera(
                CameraUpdateFactory.newLatLngZoom(myLocation, 11));
    }

    private void showCinemaInfoDailog() {
        CinemaInfoDialog cinemaInfoDialog = new CinemaInfoDialog(this, cinema.name, cinema.des);
        cinemaInfoDialog.show();
    }

    /**
     * navList and navIntents are fields reused on every call, so both are cleared first. They must
     * stay the same length, because the dialog's "which" index picks the Intent at the same
     * position as the label.
     */
    final void showNavDailog() {
        navList.clear();
        navIntents.clear();
        LocalUser u = mLocalUser;
        if (isAppInstalled("com.autonavi.minimap")) {
            navList.add("高德地图");
            Intent it = new Intent();
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.setPackage("com.autonavi.minimap");
            // Origin is the stored user position and destination is the cinema's stored
            // coordinates. Only the cinema name is URL-encoded.
            it.setData(Uri.parse(
                    String.format("androidamap://route?sourceApplication=biketicket&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1",
                            String.valueOf(u.getLatitude()),
                            String.valueOf(u.getLongitude()),
                            "我的位置",
                            String.valueOf(cinema.latitude),
                            String.valueOf(cinema.longitude),
                            Uri.encode(cinema.name))));
            BikeLog.d(LogTag, it.toUri(Intent.URI_INTENT_SCHEME));
            navIntents.add(it);
        }

        if (isAppInstalled("com.baidu.BaiduMap")) {
            Intent it = null;
            try {
                // Intent.parseUri reads the intent: URI, with the package and scheme taken from
                // its #Intent;...;end part. The label is added only after parsing succeeds, so on
                // a URISyntaxException neither list grows.
                it = Intent.parseUri(String.format("intent://map/direction?" +
                                "origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s" +
                                "&mode=transit&region=%s&src=melretix|us.melretix.biketicket#Intent;" +
                                "scheme=bdapp;package=com.baidu.BaiduMap;end",
                        String.valueOf(u.getLatitude()),
                        String.valueOf(u.getLongitude()),
                        "我的位置",
                        String.valueOf(cinema.latitude),
                        String.valueOf(cinema.longitude),
                        Uri.encode(cinema.name),
                        u.getCityName()), Intent.URI_INTENT_SCHEME);
                BikeLog.d(LogTag, it.toUri(Intent.URI_INTENT_SCHEME));
                navList.add("百度地图");
                navIntents.add(it);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        if (isAppInstalled("com.google.android.apps.maps")) {
            navList.add("谷歌地图");
            // Only the destination is given, so Google Maps routes from the device's own position.
            Uri uri = Uri.parse(String.format("google.navigation:q=%s,%s+mode=w",
                    String.valueOf(cinema.latitude),
                    String.valueOf(cinema.longitude)));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setPackage("com.google.android.apps.maps");
            navIntents.add(it);
        }

        // With no supported app installed, a generic VIEW intent opens the AMap mobile web page,
        // with origin and destination in "lat,lon" form.
        if (navList.size() > 0) {
            new AlertDialog.Builder(this)
                    .setItems(navList.toArray(new String[navList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = navIntents.get(which);
                            startActivity(it);
                        }
                    }).setTitle("请选择导航应用").create().show();
        } else {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(String.format("http://m.amap.com/?from=%s(from)&to=%s(to)",
                    mLocalUser.getLatitude() + "," + mLocalUser.getLongitude(),
                    cinema.latitude + "," + cinema.longitude)));
            startActivity(it);
        }
    }

    ArrayList<String> navList = new ArrayList<>();
    ArrayList<Intent> navIntents = new ArrayList<>();

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which is reported
     * as false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
            mLocationClient.startLocation();

        }
    }


    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so that a later activate builds a fresh one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Results are ignored once deactivate has cleared the listener, or when AMap delivers
        // null.
        if (mListener != null && location != null) {
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // Hands the fix to the map so it can draw the user's location marker.
            mListener.onLocationChanged(location);// 显示系统小蓝点
        }
    }

    public void onProviderDisabled(String provider) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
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

    @Override
    public void onToolBarRightViewClick(View rightView) {
        // The detail screen reads the same "cinema" extra key, so both sides must keep it.
        Intent it = new Intent(this, CinemaDetailDialogActivity.class);
        it.putExtra("cinema", cinema);
        startActivity(it);
    }
}
