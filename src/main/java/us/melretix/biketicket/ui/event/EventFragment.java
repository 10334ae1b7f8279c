package us.melretix.biketicket.ui.event;

import android.os.Bundle;

import us.melretix.biketicket.activity.DynamicFragment;

/**
 * 首页菜单里的网页：ui 版对 DynamicFragment 的叫法
 */
public class EventFragment extends DynamicFragment {

    public static EventFragment newInstance(String url) {
        EventFragment fragment = new EventFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 网页能后退时后退，返回 true；否则返回 false */
    public boolean goBack() {
        return webViewCanGoBack();
    }
}
