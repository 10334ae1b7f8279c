package us.melretix.biketicket.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public final class AmapLoc {
    public static final String LOCATION_CHANGED_ACTION =
            "us.melretix.biketicket.location.changed";

    static final String LogTag = AmapLoc.class.getCanonicalName();

    public interface GetLoc {
        void onLoc(String cityName, double lat, double lng);

        void onLocFailure();
    }

    public AmapLoc(Context context, final GetLoc loc) {
        LocationManagerProxy mAMapLocManager = LocationManagerProxy.getInstance(context);
        mAMapLocManager.requestLocationData("lbs", -1, 15, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                Log.d(LogTag, String.format("error %d => %s",
                        aMapLocation.getAMapException().getErrorCode(),
                        aMapLocation.getAMapException().getErrorMessage()));
                if (aMapLocation.getAMapException().getErrorCode() == 0) {
                    Double locationLat = aMapLocation.getLatitude();
                    Double locationLng = aMapLocation.getLongitude();
                    Bundle locBundle = aMapLocation.getExtras();
                    BikeLog.d(LogTag, aMapLocation.toString());
                    if (locBundle != null) {
                        BikeLog.d(LogTag, locBundle.getString("desc"));
                    }

                    loc.onLoc(aMapLocation.getCity(), locationLat, locationLng);
                } else {
                    loc.onLocFailure();
                }
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
        mAMapLocManager.setGpsEnable(false);
    }
}
