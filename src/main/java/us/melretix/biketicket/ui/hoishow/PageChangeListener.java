package us.melretix.biketicket.ui.hoishow;

import android.support.v4.view.ViewPager;

import us.melretix.biketicket.hoishow.HoishowChooseAreaFragment;

/**
 * Another performance's page: it becomes the selected one and the pager takes its height.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HoishowChooseAreaActivity activity;

    PageChangeListener(HoishowChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.setSelectedPosition(position);
        ((HoishowChooseAreaFragment) activity.fragments.get(position)).adjustParentViewPagerHeight();
    }
}
