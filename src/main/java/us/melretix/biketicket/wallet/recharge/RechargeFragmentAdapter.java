/*
 * Supplies the three recharge pages to the ViewPager from a fixed array built once in the
 * constructor, in the order packages, gift card, other amount. getItem, getCount and getPageTitle
 * all index by the same position, so 0 to 2 are the only valid positions.
 */
package us.melretix.biketicket.wallet.recharge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RechargeFragmentAdapter extends FragmentPagerAdapter {

    Fragment[] subs = new Fragment[3];

    final FragmentActivity activity;

    public RechargeFragmentAdapter(FragmentActivity rechargeActivity, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.activity = rechargeActivity;
        subs[0] = new RechargePackageFragment();
        subs[1] = new RechargeGiftCardFragment();
        subs[2] = new RechargeOtherFragment();
    }

    @Override
    public int getCount() {
        return subs.length;
    }

    @Override
    public Fragment getItem(int position) {
        return subs[position];
    }

    /** The tab titles, for a TabLayout that takes its tabs from the pager (the ui RechargeActivity). */
    @Override
    public CharSequence getPageTitle(int position) {
        // The titles follow the order of subs; a position of 3 or more throws
        // ArrayIndexOutOfBoundsException.
        return new String[]{"充值套餐", "礼品卡", "其他金额"}[position];
    }
}
