/*
 * Login screen with tabbed pages and a close button. It also finishes a WeChat sign-in when the
 * screen comes back to the front: a code placed in the static wechatCode is picked up in onResume
 * and sent to the account API while a progress dialog shows.
 */
package us.melretix.biketicket.ui.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class LoginActivity extends BaseActivity {

    static final String TAG = LoginActivity.class.getSimpleName();

    @ViewInject(id = R.id.login_close_view)
    private ImageView closeButton;
    @ViewInject(id = R.id.login_tab)
    private DividerTabLayout tabLayout;
    @ViewInject(id = R.id.login_view_pager)
    private ViewPager viewPager;
    /**
     * Static, so it is shared by every instance and is checked the next time any LoginActivity
     * resumes.
     */
    public static String wechatCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewInjector.inject(this);
        viewPager.setAdapter(new LoginPagerAdapter(this,
                getSupportFragmentManager()));
        // Mode 1 for the tab strip, the same mode the tag list uses when it has three tags or
        // fewer.
        tabLayout.setupWithViewPager(viewPager, 1);
        closeButton.setOnClickListener(new LoginCloseClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(getClass().getName(), "on Resume, has code=" + (wechatCode != null));
        // a WeChat authorization code is waiting to be exchanged for a login
        if(wechatCode != null){
            Log.i(getClass().getName(), "on WXLogin");
            showProgressDialog("");
            AccountAPI.wechatLogin("", "", wechatCode, new WechatLoginCallback(this));
        }
    }
}
