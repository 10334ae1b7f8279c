/*
 * Shows the red-packet records as tabbed pages: a DividerTabLayout bound to a ViewPager whose
 * pages come from LuckyMoneyPagerAdapter, built with the support fragment manager.
 * CreateLuckyMoneyActivity opens this screen from its toolbar's right item.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class LuckyMoneylActivity extends BaseActivity {
    @ViewInject(R.id.luckyMoneyTabLayout)
    private DividerTabLayout tabLayout;
    @ViewInject(R.id.luckyMoneyPager)
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_lucky_money);
        initToolBar();
        ViewInjector.inject(this);

        initPager();
    }

    private void initPager() {
        mToolBarHelper.setTitleViewText("");
        // The adapter is attached to the pager before the tab layout is set up with that pager.
        viewPager.setAdapter(new LuckyMoneyPagerAdapter(this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager, 1);
    }

}
