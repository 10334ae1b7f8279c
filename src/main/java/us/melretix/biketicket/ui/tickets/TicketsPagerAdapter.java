/*
 * Holds two fixed pages of tickets.
 */
package us.melretix.biketicket.ui.tickets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import us.melretix.biketicket.tickets.MyTicketsFragment;

/** 电影票、演出票两页 */
class TicketsPagerAdapter extends FragmentPagerAdapter {
    /**
     * TYPES and TITLES are parallel arrays: index 0 is film/电影 and index 1 is hoishow/演出. Both
     * must keep the same length, because getCount counts only TYPES.
     */
    private static final String[] TYPES = {"film", "hoishow"};
    private static final String[] TITLES = {"电影", "演出"};
    final MyTicketsActivity activity;

    TicketsPagerAdapter(MyTicketsActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page's fragment is created from its type string.
        return MyTicketsFragment.getInstance(TYPES[position]);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
