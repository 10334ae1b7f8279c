/*
 * Shows the FAQ page in a WebView with JavaScript enabled, loading BaseAPI.WEB_URI plus "/faq"
 * once at creation, so it uses whatever web base the static field holds at that moment, such as
 * one set by DomainIntentService.
 */
package us.melretix.biketicket;

import android.os.Bundle;
import android.webkit.WebView;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class FAQActivity extends BaseActivity {
    @ViewInject(R.id.faq_content)
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initToolBar();
        ViewUtils.inject(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(BaseAPI.WEB_URI + "/faq");

        mToolBarHelper.setTitleViewText(getString(R.string.action_faq));
    }

}
