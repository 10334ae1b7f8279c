package com.bugtags.library.issue;

import android.text.TextUtils;

import com.bugtags.library.utils.JsonData;

import java.io.IOException;

/**
 * Holds one image by its local path and its key. Both setters mark it dirty, and only setDirty
 * clears the flag. writeTo and readFields use the keys path and key.
 */
public class Snapshot implements JsonWritable {
    private String path = "";
    private String key = "";
    /**
     * Set by both setters and left untouched by readFields.
     */
    private boolean dirty;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this.dirty = true;
    }

    public void setKey(String key) {
        this.key = key;
        this.dirty = true;
    }

    // a file that has not been uploaded yet
    public boolean isUploadable() {
        // With a path and an empty key it is uploadable; after setKey gives it a key it is not,
        // and an empty path never is.
        return !TextUtils.isEmpty(path) && TextUtils.isEmpty(key);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        writer.beginObject();
        writer.key("path").value(path);
        writer.key("key").value(key);
        writer.endObject();
    }

    /**
     * Leaves dirty as it is, so loading does not mark the snapshot as changed.
     */
    public void readFields(JsonData json) {
        this.path = json.getString("path");
        this.key = json.getString("key");
    }
}
