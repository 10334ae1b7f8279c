/*
 * Opens a payment web page whose address comes from the "url" extra, in a WebView with JavaScript
 * on and mixed content blocked on API 21 and above. PufaWebViewClient handles the page's
 * navigation. Back steps through the page history first, and only then closes with
 * RESULT_CANCELED.
 */
package us.melretix.biketicket.film;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ThemeUtil;
import us.melretix.biketicket.util.ViewId;

public class FilmPufaActivity extends BaseActivity {
    @ViewId(R.id.pufa_web_view)
    private WebView webView;
    private WebSettings webSettings;
    private String pufaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pufa_web_view);

        initToolBar();
        ThemeUtil.inject(this);

        initWebView();
    }

    @Override
    public void onToolBarLeftViewClick(View v) {
        onBackPressed();
    }

    private void initWebView(){
        pufaUrl = getIntent().getStringExtra("url");
        mToolBarHelper.setTitleViewText("小浦支付");
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PufaWebViewClient(this));
        // With no URL, nothing is loaded and no progress dialog is shown.
        if(!TextUtils.isEmpty(pufaUrl)){
            showProgressDialog("");
            webView.loadUrl(pufaUrl);
        }
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Leaving without paying reports a cancel to the caller.
            setResult(RESULT_CANCELED);
            finish();
        }
    }


}
