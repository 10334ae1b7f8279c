/*
 * Holds one recorded user step and renders it as a space-separated line. Each setter returns this,
 * so a caller can chain them. appendTo writes into the caller's builder and adds no line break, so
 * separating lines is the caller's job.
 */
package com.bugtags.library.issue.log;

public class TrackEvent {
    private String type;
    private String pageName;
    private long timestamp;
    private String action;
    private String viewId;
    private String viewClass;

    public TrackEvent setType(String type) {
        this.type = type;
        return this;
    }

    public TrackEvent setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public TrackEvent setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TrackEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public TrackEvent setViewId(String viewId) {
        this.viewId = viewId;
        return this;
    }

    public TrackEvent setViewClass(String viewClass) {
        this.viewClass = viewClass;
        return this;
    }

    // one user_step line: time, type, page and, for a tap, the view
    public void appendTo(StringBuilder builder) {
        builder.append(timestamp).append(' ').append(type).append(' ').append(pageName);
        // The view fields are written only when action is set. With action null a line has three
        // fields: timestamp, type, then page. A null viewId or viewClass is appended as the text
        // null.
        if (action != null) {
            builder.append(' ').append(action).append(' ').append(viewId).append(' ').append(viewClass);
        }
    }
}
