/*
 * Writes a timestamp and a location as {time, location:{longitude, latitude}}. update stamps the
 * current time, and the coordinates stay 0.0 until they are set through getLocationInfo.
 */
package com.bugtags.library.issue;

import java.io.IOException;

public class IssueContext implements JsonWritable {
    /**
     * Final, so callers change the coordinates in place through getLocationInfo instead of
     * replacing the object.
     */
    private final LocationInfo locationInfo = new LocationInfo();
    /**
     * 0 until update is first called, so a writeTo before then writes time 0.
     */
    private long time;

    public void update() {
        time = System.currentTimeMillis();
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        writer.beginObject();
        writer.key("time").value(time);
        writer.key("location").beginObject();
        writer.key("longitude").value(locationInfo.longitude);
        writer.key("latitude").value(locationInfo.latitude);
        writer.endObject();
        writer.endObject();
    }

    /**
     * Holds the coordinates that writeTo reads, with setters only.
     */
    public static class LocationInfo {
        private double longitude;
        private double latitude;

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
