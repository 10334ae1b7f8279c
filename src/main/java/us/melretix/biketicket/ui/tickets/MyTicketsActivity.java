/*
 * Hosts the user's tickets as tabbed pages: a TicketsPagerAdapter fills a ViewPager, and a
 * DividerTabLayout is linked to it.
 */
package us.melretix.biketicket.ui.tickets;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

/**
 * 我的门票
 */

public class MyTicketsActivity extends BaseActivity{

    @ViewInject(id = R.id.tabLayout)
    private DividerTabLayout tabLayout;
    @ViewInject(id = R.id.viewPager)
    private ViewPager viewPager;

    private TicketsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);
        initToolBar();
        ViewInjector.inject(this);
        mToolBarHelper.setTitleViewText(getString(R.string.my_ticket_title));
        // The adapter is given this activity and the support fragment manager. The tab layout is
        // linked only after the pager has its adapter.
        pagerAdapter = new TicketsPagerAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager, 1);
    }
}
