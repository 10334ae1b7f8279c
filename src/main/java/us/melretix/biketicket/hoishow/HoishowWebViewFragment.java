/*
 * Loads a page in a WebView with JavaScript on and shows a progress fragment until the page
 * finishes. A link whose URL carries both area_id and area_name is not followed; its two query
 * values and the stored hoishow id are passed to HoishowChooseSeatActivity instead.
 */
package us.melretix.biketicket.hoishow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.ui.hoishow.HoishowChooseSeatActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class HoishowWebViewFragment extends BaseFragment {

    @ViewInject(R.id.hoishow_webview_webview)
    private WebView mWebView;
    private WebSettings mWebSettings;
    private String mUrl;
    String mHoishowId;

    /**
     * The URL and id travel in the arguments and are read in setupViews.
     */
    public static HoishowWebViewFragment getInstance(String url, String hoishowId) {
        HoishowWebViewFragment webViewFragment = new HoishowWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("hoishowId", hoishowId);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_hoishow_choose_web_view, container, false);
        ViewUtils.inject(this, layout);
        setupViews();
        return layout;
    }

    private void setupViews(){
        mWebSettings = mWebView.getSettings();
        // JavaScript is turned on because the page is expected to run scripts; the chrome client
        // handles page dialogs and progress.
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mUrl = getArguments().getString("url");
        mHoishowId = getArguments().getString("hoishowId");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Both names are checked as plain substrings of the whole URL; getQueryParameter
                // can still return null if either appears outside the query.
                if(url.contains("area_id") && url.contains("area_name")) {
                    Uri uri = Uri.parse(url);
                    String areaId = uri.getQueryParameter("area_id");
                    String areaName = uri.getQueryParameter("area_name");

                    Intent intent = new Intent(HoishowWebViewFragment.this.getActivity(), HoishowChooseSeatActivity.class);
                    intent.putExtra("area_id", areaId);
                    intent.putExtra("area_name", areaName);
                    intent.putExtra("id", HoishowWebViewFragment.this.mHoishowId);
                    startActivity(intent);
                    // Returning true stops the WebView from loading the URL itself, since the seat
                    // screen takes over.
                    result =  true;
                }

                // False lets the WebView load every other URL normally.
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on each finished page load, so redirects can end up calling it more than
                // once.
                removeProgressFragment();
            }
        });
        // The progress fragment is shown before loading starts, so onPageFinished always has one
        // to remove.
        showProgressFragment(R.id.progress_fragment_container);
        mWebView.loadUrl(mUrl);
    }
}
