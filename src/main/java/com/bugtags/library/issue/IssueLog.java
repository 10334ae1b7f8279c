/*
 * Holds the log material attached to an issue: the internal SDK log, tracked user steps, an
 * optional console log, user data entries and crash info. collectLogs fills these from the
 * collectors at the moment it is called. writeTo emits them as a nested JSON object, and
 * readFields restores them from that object.
 */
package com.bugtags.library.issue;

import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.issue.log.ActivityTracker;
import com.bugtags.library.issue.log.BtgLogCollector;
import com.bugtags.library.issue.log.ConsoleLogCollector;
import com.bugtags.library.issue.log.ErrorInfo;
import com.bugtags.library.issue.log.UserDataCollector;
import com.bugtags.library.utils.JsonData;

import java.io.IOException;
import java.util.Iterator;

public class IssueLog implements JsonWritable {
    private JsonData     userData;
    private String       btgLog;
    private String       userStep;
    private String       consoleLog;
    private ErrorInfo    crashLog;

    public void collectLogs() {
        // Console output is captured only when SdkConfig enables it; otherwise an empty string is
        // stored rather than null.
        if (SdkConfig.isTrackingConsoleLog()) {
            consoleLog = ConsoleLogCollector.collect();
        } else {
            consoleLog = "";
        }
        btgLog = BtgLogCollector.collect();
        userStep = ActivityTracker.dumpEvents();
        userData = JsonData.parse(UserDataCollector.collect());
        crashLog = new ErrorInfo();
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        writer.beginObject();
        writer.key("btg_log").value(btgLog);
        writer.key("user_step").value(userStep);
        writer.key("console_log").value(consoleLog);
        // userData must already be set by collectLogs or readFields, and each entry is written as
        // a string, whatever its stored type.
        writer.key("user_data");
        writer.beginObject();
            Iterator iterator = userData.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                writer.key(key).value(userData.getString(key));
            }
        writer.endObject();
        writer.key("crash_log").write(crashLog);
        writer.endObject();
    }

    public void setCrashLog(ErrorInfo crashLog) {
        this.crashLog = crashLog;
    }

    public void readFields(JsonData json) {
        this.btgLog = json.getString("btg_log");
        this.userStep = json.getString("user_step");
        this.consoleLog = json.getString("console_log");
        this.userData = json.getJson("user_data");

        // A fresh ErrorInfo is always created, so crash_log is rebuilt from the nested object
        // rather than kept from before.
        this.crashLog = new ErrorInfo();
        this.crashLog.readFrom(json.getJson("crash_log"));
    }
}
