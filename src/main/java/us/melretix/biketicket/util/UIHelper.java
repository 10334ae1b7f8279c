/*
 * Wraps a Context to turn server paths into URIs and to open the browser or the dialer.
 */
package us.melretix.biketicket.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import us.melretix.biketicket.api.BaseAPI;

public class UIHelper {

    protected Context mContext;

    public UIHelper(Context context) {
        mContext = context;
    }

    /** An image path from the server as a full URL: relative paths are on the server's host; "" if none. */
    public String buildUrl(String path) {
        // Null or empty input gives "" and a path starting with "http" is kept as it is. Any other
        // path gets BASE_URI with exactly one slash before it: "img/a.png" and "/img/a.png" both
        // end in "/img/a.png".
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return BaseAPI.BASE_URI + (path.startsWith("/") ? "" : "/") + path;
    }

    public Uri getFixPortraitUri(String avatar) {
        return Uri.parse(buildUrl(avatar));
    }

    public Uri getFixPosterUri(String poster) {
        return Uri.parse(buildUrl(poster));
    }

    public void openBrowser(String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void call(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
