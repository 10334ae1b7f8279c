/*
 * Builds the two pages of LuckyMoneylActivity's pager. Position 0 is a LuckyMoneyFragment of type
 * collect, titled by tab_collect_red_text, and position 1 is one of type send, titled by
 * tab_send_red_text.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import us.melretix.biketicket.R;
import us.melretix.biketicket.wallet.redpackage.LuckyMoneyFragment;

/** The red packets I received and those I sent. */
class LuckyMoneyPagerAdapter extends FragmentPagerAdapter {
    /**
     * TYPES and TITLES are matched by index and must stay the same length, because getCount counts
     * only TYPES.
     */
    private static final String[] TYPES = {"collect", "send"};
    private static final int[] TITLES = {R.string.tab_collect_red_text, R.string.tab_send_red_text};
    final LuckyMoneylActivity activity;

    LuckyMoneyPagerAdapter(LuckyMoneylActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return LuckyMoneyFragment.getInstance(TYPES[position]);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(TITLES[position]);
    }
}
