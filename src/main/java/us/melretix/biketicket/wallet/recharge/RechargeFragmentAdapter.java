package us.melretix.biketicket.wallet.recharge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RechargeFragmentAdapter extends FragmentPagerAdapter {

    Fragment[] subs = new Fragment[3];

    final RechargeActivity activity;

    public RechargeFragmentAdapter(RechargeActivity rechargeActivity, FragmentManager supportFragmentManager) {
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
}
