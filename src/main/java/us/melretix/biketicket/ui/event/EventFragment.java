package us.melretix.biketicket.ui.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.util.EventUtils;

/**
 * 首页菜单里的网页（活动、动态等）
 */
public class EventFragment extends BaseFragment {

    private WebView webView;

    public static EventFragment newInstance(String url) {
        EventFragment fragment = new EventFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return EventUtils.dispatchRedirect(getActivity(), url, mLocalUser, view);
            }
        });
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    /** 网页能后退时后退，返回 true；否则返回 false */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
