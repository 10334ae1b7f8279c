/*
 * Hosts two ticket lists, films and shows, in a ViewPager whose tabs are added by hand and then
 * bound to the pager so that switching one switches the other.
 */
package us.melretix.biketicket.tickets;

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

public class MyTicketsActivity extends BaseActivity {

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;

    private ViewPagerAdapter viewPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);
        initToolBar();
        ViewUtils.inject(this);
        mToolBarHelper.setTitleViewText("我的入场券");
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Tab order must match the adapter positions: tab 0 is film, tab 1 is show.
        tabLayout.addTab(tabLayout.newTab().setText("电影"));
        tabLayout.addTab(tabLayout.newTab().setText("演出"));
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        ViewPagerAndTabLayoutBinder.bind(viewPager, tabLayout);
    }

    /**
     * Both fragments are created when the adapter is built and handed out for fixed positions;
     * position 0 gives the film list and any other position gives the show list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private MyTicketsFragment filmTicketsFragment = MyTicketsFragment.getInstance("film");
        private MyTicketsFragment hoishowTicketsFragment = MyTicketsFragment.getInstance("hoishow");

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at two pages to match the two tabs added in onCreate.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return filmTicketsFragment;
            }else{
                return hoishowTicketsFragment;
            }
        }
    }
}
