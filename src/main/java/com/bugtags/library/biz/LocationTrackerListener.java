/*
 * Receives location callbacks for LocationTracker. A new fix is written into the tracker's issue
 * context and updates are then stopped. Provider and status changes are only logged.
 */
package com.bugtags.library.biz;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.bugtags.library.utils.Logger;

class LocationTrackerListener implements LocationListener {
    final LocationTracker tracker;

    LocationTrackerListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLocationChanged(Location location) {
        tracker.updateLocation(location);
        Logger.log(tracker, " onLocationChanged: " + location);
        // Removes whichever listener the tracker holds now; that is this instance unless
        // requestLocation has run again since this listener was registered.
        tracker.locationManager.removeUpdates(tracker.locationListener);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.log(tracker, " onProviderDisabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.log(tracker, " onProviderEnabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.log(tracker, " onStatusChanged: " + provider);
    }
}
