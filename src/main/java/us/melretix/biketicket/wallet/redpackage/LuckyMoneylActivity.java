/*
 * Activity hosting two pages of red packets, received and sent, each a LuckyMoneyFragment in a
 * ViewPager bound to a TabLayout. onCreate must set the content view before injecting fields, and
 * inject before setupViews, which uses the injected pager and tabs.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.ViewPagerAndTabLayoutBinder;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;


public class LuckyMoneylActivity extends BaseActivity {

    @ViewInject(R.id.tabs)
    private TabLayout mTablayout;

    @ViewInject(R.id.viewpage)
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money);
        initToolBar();
        ViewUtils.inject(this);
        setupViews();
    }

    private void setupViews(){
        mToolBarHelper.setTitleViewText("红包明细");
        mViewPager.setAdapter(new RedPageAdapter(this, getSupportFragmentManager()));
        mTablayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Tabs are added in the same order as the adapter's fragments, so tab 0 is "collect" and
        // tab 1 is "send".
        mTablayout.addTab(mTablayout.newTab().setText(R.string.tab_collect_red_text));
        mTablayout.addTab(mTablayout.newTab().setText(R.string.tab_send_red_text));

        ViewPagerAndTabLayoutBinder.bind(mViewPager, mTablayout);
    }

    /**
     * Builds both fragments at construction and returns them by position. getCount is 2, so only
     * positions 0 and 1 are valid.
     */
    static class RedPageAdapter extends FragmentPagerAdapter{
        Fragment[] fragments;

        final LuckyMoneylActivity activity;

        RedPageAdapter(LuckyMoneylActivity activity, FragmentManager fm) {
            super(fm);
            fragments = new Fragment[2];
            this.activity = activity;
            this.fragments[0] = LuckyMoneyFragment.getInstance("collect");
            this.fragments[1] = LuckyMoneyFragment.getInstance("send");
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
