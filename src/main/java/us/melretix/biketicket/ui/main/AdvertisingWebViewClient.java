/*
 * Routes every link in the advertising WebView through EventUtils.dispatchRedirect first.
 */
package us.melretix.biketicket.ui.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.biketicket.util.EventUtils;

/** Links to the app's screens open them; other links load in place. */
class AdvertisingWebViewClient extends WebViewClient {

    private final AdvertisingWebActivity activity;

    AdvertisingWebViewClient(AdvertisingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!EventUtils.dispatchRedirect(activity, url, activity.mLocalUser, view)) {
            view.loadUrl(url);
        }
        // Returning true stops the WebView from loading the URL by itself; this method loads it
        // only when dispatch declined.
        return true;
    }
}
