/*
 * Feeds a ViewPager with one ready-made fragment per performance, matched by index. Each page
 * title is the performance's show time formatted as a weekday. The page count comes from the
 * performance list, so the fragment list needs at least that many entries in the same order.
 */
package us.melretix.biketicket.hoishow;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.model.Performance;
import us.melretix.biketicket.util.Formatter;

public class HoishowEventPagerAdapter extends FragmentStatePagerAdapter {

    private Resources res;


    private List<Performance> mPerformanceList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Both lists are kept by reference, not copied.
     */
    public HoishowEventPagerAdapter(Resources res, FragmentManager fm, List<Performance> performanceList, List<Fragment> fragments) {
        super(fm);
        this.mPerformanceList = performanceList;
        this.fragments = fragments;
        this.res = res;
    }

    @Override
    public Fragment getItem(int position) {
        return  fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //处理ViewPager标题栏内容
        return Formatter.formatWeekDay(res, mPerformanceList.get(position).showTime);

    }

    @Override
    public int getCount() {
        return mPerformanceList.size();
    }
}
