/*
 * Shows a show's seat-selection web page in a WebView and hands order pages over to the native
 * payment screen. onCreate builds the page URL from the show id and the user's API token. onResume
 * reloads that URL each time the screen comes into view. A WebViewClient catches any link
 * containing "orders" and opens OrderPaymentActivity with the last path segment as the order id.
 */
package us.melretix.biketicket.film;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.ShowsAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class FilmShowDisplayActivity extends BaseActivity {
    final static String LogTag = FilmShowDisplayActivity.class.getSimpleName();
    @ViewInject(R.id.show_display)
    private WebView showDisplay;

    String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_show_webview);
        initToolBar();
        ViewUtils.inject(this);

        String film_name = getIntent().getStringExtra("film_name");
        mToolBarHelper.setTitleViewText(film_name);
        url = ShowsAPI.showDisplay(getIntent().getStringExtra("id"), mLocalUser.getApiToken());
        BikeLog.d(LogTag, url);
        showDisplay.getSettings().setJavaScriptEnabled(true);
        // Clears the back flag so that the first onResume shows the progress fragment.
        mLocalUser.setBack(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalUser.isCancellation()) {
            finish();
        } else {
            // The spinner is skipped when the user's back flag is set, which is read here and then
            // cleared, so only the next resume is affected. onPageFinished removes the spinner.
            if (!mLocalUser.isBack()) {
                showProgressFragment();
            }
            mLocalUser.setBack(false);
            // The URL loads on every resume, so the page restarts from the start after returning
            // from payment.
            showDisplay.loadUrl(url);
            showDisplay.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    BikeLog.d(LogTag, "onPageFinished > " + url);
                    removeProgressFragment();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    BikeLog.d(LogTag, "onPageStarted > " + url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = false;
                    BikeLog.d(LogTag, "shouldOverrideUrlLoading  url: " + url);
                    // Returning true tells the WebView not to load the URL itself, because the
                    // native payment screen takes over.
                    if (url.contains("orders")) {
                        view.stopLoading();
                        BikeLog.d(LogTag, "shouldOverrideUrlLoading : " + url.substring(url.lastIndexOf("/") + 1));
                        Intent intent = new Intent(FilmShowDisplayActivity.this, OrderPaymentActivity.class);
                        // The id is the text after the last slash; for example a URL ending in
                        // /orders/123 gives "123", and a trailing slash gives an empty id.
                        intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1));
                        intent.putExtra("show", true);
                        startActivity(intent);
                        result = true;
                    }
                    return result;
                }
            });
        }
    }
}
