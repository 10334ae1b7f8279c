/*
 * Routes each link the event page opens through EventUtils.dispatchRedirect. Its return value
 * decides whether the WebView leaves the URL unloaded (true) or loads it itself (false).
 */
package us.melretix.biketicket.ui.event;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.biketicket.util.EventUtils;

class DetailWebViewClient extends WebViewClient {
    final EventDetailActivity activity;

    DetailWebViewClient(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return EventUtils.dispatchRedirect(activity, url, activity.mLocalUser, view);
    }
}
