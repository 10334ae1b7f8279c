/*
 * Holds the four tracking switches that start hands to SdkConfig; each field starts true, and this
 * class only reads them.
 */
package com.bugtags.library;

public class BugtagsOptions {
    private boolean trackingConsoleLog = true;
    private boolean trackingCrashLog = true;
    private boolean trackingUserSteps = true;
    private boolean trackingLocation = true;

    public boolean isTrackingConsoleLog() {
        return trackingConsoleLog;
    }

    public boolean isTrackingCrashLog() {
        return trackingCrashLog;
    }

    public boolean isTrackingUserSteps() {
        return trackingUserSteps;
    }

    public boolean isTrackingLocation() {
        return trackingLocation;
    }
}
