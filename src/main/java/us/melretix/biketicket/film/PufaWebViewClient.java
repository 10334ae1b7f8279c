/*
 * Closes the progress dialog of FilmPufaActivity each time any page in its WebView finishes
 * loading.
 */
package us.melretix.biketicket.film;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The bank's page is shown: the loading goes. */
class PufaWebViewClient extends WebViewClient {
    final FilmPufaActivity activity;

    PufaWebViewClient(FilmPufaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.dismissProgressDialog();
    }
}
