/*
 * Keeps a ViewPager and a TabLayout in step in both directions. Listeners are set on both: pager
 * scrolling moves the tab indicator, a settled page selects its tab, and a tapped tab moves the
 * pager to that page. Call bind once, after the tabs exist, because onPageSelected looks up a tab
 * by page position.
 */
package us.melretix.biketicket.common;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public final class ViewPagerAndTabLayoutBinder {

    public static void bind(final ViewPager pager, final TabLayout tab) {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing the fraction scrolled moves the indicator smoothly during a swipe; for
                // example, position 0 with an offset of 0.5 puts it halfway toward tab 1.
                tab.setScrollPosition(position, positionOffset, true);

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which sets the pager to the page it is
                // already on.
                tab.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Uses setOnTabSelectedListener, which sets the TabLayout's one tab listener rather than
        // adding another.
        tab.setOnTabSelectedListener(new TabLayout
                .OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
