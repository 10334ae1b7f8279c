/*
 * Supplies exactly two pages, the "in" fragment at position 0 and the "out" fragment at position
 * 1. Both are created once in the constructor, and getItem returns those same stored instances.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RedPageAdapter extends FragmentPagerAdapter {
    Fragment[] fragments = new Fragment[2];

    final RedEnvelopeDetailActivity activity;

    RedPageAdapter(RedEnvelopeDetailActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        fragments[0] = RedFragment.getInstance("in");
        fragments[1] = RedFragment.getInstance("out");
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
