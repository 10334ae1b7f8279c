/*
 * getInstance stores the URL in the fragment's arguments, which the system restores when it
 * recreates the fragment. onCreateView loads that URL in a WebView with JavaScript on, and routes
 * link navigation through EventUtils. The host can call webViewCanGoBack to handle back presses.
 */
package us.melretix.biketicket.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.util.EventUtils;

/** A menu's web page (AppMenu.value) on the main screen. */
public class DynamicFragment extends BaseFragment {

    private WebView webView;

    public static DynamicFragment getInstance(String url) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        webView = (WebView) view.findViewById(R.id.layout_dynamic);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The returned boolean decides the load: true means the app handled the URL and
                // the WebView skips it, false lets the WebView load it.
                return EventUtils.dispatchRedirect(getActivity(), url, mLocalUser, view);
            }
        });
        // getArguments is null if the fragment was created without getInstance.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    /** Goes back in the page's history when it can; false when there is nothing to go back to. */
    public boolean webViewCanGoBack() {
        // The null check covers a call made before onCreateView has created the WebView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
