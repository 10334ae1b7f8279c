/*
 * Process-wide holder for the current IssueContext, user info and member info, which also fills
 * the context's location. requestLocation applies the last known fix at once. It then asks for a
 * single fresh update through a LocationTrackerListener, which writes that fix into the same
 * context and unregisters.
 */
package com.bugtags.library.biz;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.bugtags.library.issue.IssueContext;
import com.bugtags.library.utils.JsonData;
import com.bugtags.library.utils.Logger;

public class LocationTracker {

    /**
     * Created lazily under the class lock in getInstance; there is no other constructor call here.
     */
    private static LocationTracker instance;
    private IssueContext issueContext;
    private JsonData userInfo;
    private JsonData memberInfo;
    /**
     * Package-private so LocationTrackerListener can unregister through them; both are replaced on
     * each requestLocation call.
     */
    LocationListener locationListener;
    LocationManager locationManager;

    public synchronized static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Without an IssueContext the fix is only logged and then dropped.
     */
    void updateLocation(Location location) {
        Logger.log(this, " setLocation: " + location);
        if (this.issueContext != null) {
            this.issueContext.getLocationInfo().setLongitude(location.getLongitude());
            this.issueContext.getLocationInfo().setLatitude(location.getLatitude());
        }
    }

    /**
     * Asks for a low-power, coarse provider that need not report speed, altitude or bearing.
     * Because enabledOnly is true, getBestProvider returns null when no matching provider is
     * enabled.
     */
    String findBestProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        return locationManager.getBestProvider(criteria, true);
    }

    public void setIssueContext(IssueContext issueContext) {
        this.issueContext = issueContext;
    }

    public void setUserInfo(JsonData userInfo) {
        this.userInfo = userInfo;
    }

    public IssueContext getIssueContext() {
        return issueContext;
    }

    public void setMemberInfo(JsonData memberInfo) {
        this.memberInfo = memberInfo;
    }

    public JsonData getUserInfo() {
        return userInfo;
    }

    public JsonData getMemberInfo() {
        return memberInfo;
    }

    public void requestLocation() {
        // Location tracking is off unless SdkConfig.init received options enabling it, so the call
        // returns immediately.
        if (!SdkConfig.isTrackingLocation()) {
            return;
        }

        try {
            // The previous listener is removed before the fields are replaced, so repeated calls
            // do not leave older listeners registered.
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationManager = (LocationManager) SdkConfig.getApplication().getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationTrackerListener(this);

            String bestProvider = findBestProvider(SdkConfig.getApplication());
            Logger.log(this, "provider:" + bestProvider);
            // The cached fix gives the issue context a position straight away, before the fresh
            // fix arrives.
            Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                updateLocation(location);
            }
            // With a null Looper the callback is delivered on the calling thread's Looper, so the
            // thread needs one.
            locationManager.requestSingleUpdate(bestProvider, locationListener, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
