/*
 * Attached to the pre-choose-seat screen's WebView; its only override handles URL loading, leaving
 * every other WebViewClient callback at its default.
 */
package us.melretix.biketicket.hoishow;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PreChooseSeatWebViewClient extends WebViewClient {
    final HoishowPreChooseSeatActivity activity;

    PreChooseSeatWebViewClient(HoishowPreChooseSeatActivity activity) {
        this.activity = activity;
    }

    // Swallows every link so the page never navigates away.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
