package com.bugtags.library.issue;

import java.io.IOException;
import java.io.Writer;

public class IssueJsonWriter extends JsonWriter {
    private Writer writer;

    public IssueJsonWriter(Writer out) {
        super(out);
        this.writer = out;
    }

    public IssueJsonWriter key(String name) {
        super.name(name);
        return this;
    }

    public void write(JsonWritable writable) throws IOException {
        writable.writeTo(this);
    }

    @Override
    public JsonWriter name(String name) {
        return key(name);
    }
}
