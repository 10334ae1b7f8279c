/*
 * Groups an issue's four environment parts and writes them as one object under base, context,
 * device and extra. readFields loads the same four keys back, so what is written can be read
 * again.
 */
package com.bugtags.library.issue;

import com.bugtags.library.utils.JsonData;

import java.io.IOException;

public class IssueEnv implements JsonWritable {
    /**
     * Each part starts as an empty JSON object, so a part that is never set is written as {}.
     */
    private JsonWritable baseInfo = JsonData.parse("{}");
    private JsonWritable context = JsonData.parse("{}");
    private JsonWritable deviceState = JsonData.parse("{}");
    private JsonWritable extraInfo = JsonData.parse("{}");

    public void setBaseInfo(JsonWritable baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setContext(JsonWritable context) {
        this.context = context;
    }

    public void setDeviceState(JsonWritable deviceState) {
        this.deviceState = deviceState;
    }

    public void setExtraInfo(JsonWritable extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        writer.beginObject();
        writer.key("base").write(baseInfo);
        writer.key("context").write(context);
        writer.key("device").write(deviceState);
        writer.key("extra").write(extraInfo);
        writer.endObject();
    }

    /**
     * Replaces all four parts at once with what getJson returns for each key, discarding any
     * values set earlier.
     */
    public void readFields(JsonData json) {
        baseInfo = json.getJson("base");
        context = json.getJson("context");
        deviceState = json.getJson("device");
        extraInfo = json.getJson("extra");
    }
}
