/*
 * Requests a single location fix with address data from the AMap location client as soon as an
 * AmapLoc is constructed. The outcome goes to a GetLoc callback: the city name plus latitude and
 * longitude on success, or onLocFailure otherwise.
 */
package us.melretix.biketicket.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public final class AmapLoc {
    public static final String LOCATION_CHANGED_ACTION =
            "us.melretix.biketicket.location.changed";

    static final String LogTag = AmapLoc.class.getCanonicalName();

    /**
     * For each location result, exactly one of these two methods is called.
     */
    public interface GetLoc {
        void onLoc(String cityName, double lat, double lng);

        void onLocFailure();
    }

    public AmapLoc(Context context, final GetLoc loc) {
        AMapLocationClient mAMapLocManager = new AMapLocationClient(context);
        // setOnceLocation(true) stops after one result, and setNeedAddress(true) makes the result
        // carry address data such as the city returned by getCity.
        mAMapLocManager.setLocationOption(new AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true));
        mAMapLocManager.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The error code and text are logged on every result, including successful ones.
                Log.d(LogTag, String.format("error %d => %s",
                        aMapLocation.getErrorCode(),
                        aMapLocation.getErrorInfo()));
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    Double locationLat = aMapLocation.getLatitude();
                    Double locationLng = aMapLocation.getLongitude();
                    Bundle locBundle = aMapLocation.getExtras();
                    BikeLog.d(LogTag, aMapLocation.toString());
                    // The extras can be absent, so their description is logged only when they
                    // exist.
                    if (locBundle != null) {
                        BikeLog.d(LogTag, locBundle.getString("desc"));
                    }

                    loc.onLoc(aMapLocation.getCity(), locationLat, locationLng);
                } else {
                    loc.onLocFailure();
                }
            }
        });
        mAMapLocManager.startLocation();
    }
}
