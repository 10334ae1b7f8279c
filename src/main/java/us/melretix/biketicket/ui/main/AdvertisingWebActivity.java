/*
 * Shows an ad's web page with JavaScript enabled and decides where to go when the user leaves it.
 * The toolbar's left button and the device back key both lead toward exitPage, with back first
 * stepping through the page's own history. fromPopAdv, read from the intent, chooses between
 * simply finishing and opening the main screen before finishing.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import us.melretix.biketicket.MainActivity;
import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class AdvertisingWebActivity extends BaseActivity {

    @ViewInject(id = R.id.webView)
    WebView webView;
    @ViewInject(id = R.id.close_view)
    private TextView closeView;
    private boolean fromPopAdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising_web);
        initToolBar();
        ViewInjector.inject(this);
        mToolBarHelper.setTitleViewText("");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        closeView.setOnClickListener(new AdvertisingCloseClickListener(this));
        webView.setWebViewClient(new AdvertisingWebViewClient(this));
        fromPopAdv = getIntent().getBooleanExtra("is_from_pop_adv", false);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }


    @Override
    public void onToolBarLeftViewClick(View view) {
        // Routed through onBackPressed so the web history is walked before the page is left.
        onBackPressed();
    }

    // a pop-up ad returns to its caller, a launch ad continues to the main screen
    final void exitPage(){
        if (fromPopAdv) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView, and the activity exits only when
        // none remain.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exitPage();
        }
    }
}
