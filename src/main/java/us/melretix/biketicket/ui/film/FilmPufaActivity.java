/*
 * Opens the url passed in the intent in a WebView with JavaScript on, keeping a progress dialog up
 * until a page finishes loading. Back first steps through the web history. Only when no history
 * remains does it finish with RESULT_CANCELED, which FilmOrderPaymentActivity handles under
 * request 1000 by reloading the order.
 */
package us.melretix.biketicket.ui.film;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class FilmPufaActivity extends BaseActivity {

    @ViewInject(id = R.id.webView)
    private WebView webView;

    private WebSettings webSettings;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_pufa_activity);
        initToolBar();
        ViewInjector.inject(this);
        loadPage();
    }

    @Override
    public void onToolBarLeftViewClick(View view) {
        onBackPressed();
    }

    private void loadPage() {
        url = getIntent().getStringExtra("url");
        mToolBarHelper.setTitleViewText("");
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Mixed content mode only exists from API 21. NEVER_ALLOW stops http resources from
        // loading on an https page.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Runs for every page that finishes, so a redirect chain dismisses the dialog at the
            // first finished page.
            public void onPageFinished(WebView webview, String url) {
                dismissProgressDialog();
            }
        });
        // With an empty url nothing loads and no dialog is shown.
        if (!TextUtils.isEmpty(url)) {
            showProgressDialog("");
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
