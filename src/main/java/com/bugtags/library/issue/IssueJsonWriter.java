/*
 * Extends Gson's JsonWriter with a chaining key method and write(JsonWritable), which lets each
 * object emit its own nested JSON; name routes through key, so both behave alike.
 */
package com.bugtags.library.issue;

import java.io.IOException;
import java.io.Writer;

import com.google.gson.stream.JsonWriter;

public class IssueJsonWriter extends JsonWriter {
    private Writer writer;

    public IssueJsonWriter(Writer out) {
        super(out);
        this.writer = out;
    }

    public IssueJsonWriter key(String name) throws IOException {
        super.name(name);
        return this;
    }

    public void write(JsonWritable writable) throws IOException {
        writable.writeTo(this);
    }

    @Override
    public JsonWriter name(String name) throws IOException {
        return key(name);
    }
}
