/*
 * Extends TabLayout to draw a divider between tabs and to remember the ViewPager it is bound to.
 * setOnTabSelectListener wraps the caller's listener around a pager-driving listener built on that
 * remembered pager, so setupWithViewPager must come before it. The two-argument setup picks fixed
 * or scrollable mode first.
 */
package us.melretix.biketicket.ui.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import us.melretix.biketicket.R;

/** A TabLayout with a divider between its tabs. A mode of 1 fixes the tabs to its width, any other scrolls them. */
public class DividerTabLayout extends TabLayout {
    private ViewPager viewPager;

    public DividerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first child of the TabLayout is cast to the LinearLayout tab strip; dividers go only
        // between tabs, with padding taken from a dimension resource.
        LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.tab_divider));
        tabStrip.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.tab_divider_padding));
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        super.setupWithViewPager(viewPager);
    }

    public void setupWithViewPager(ViewPager viewPager, int mode) {
        setTabMode(mode == 1 ? MODE_FIXED : MODE_SCROLLABLE);
        setupWithViewPager(viewPager);
    }

    public void setCurrentItem(int position) {
        // getTabAt returns null for an index outside the tabs, so the position must be in range.
        getTabAt(position).select();
    }

    /** Tells the listener of tab changes while the tabs keep moving the bound pager. */
    public void setOnTabSelectListener(final OnTabSelectedListener listener) {
        setOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(Tab tab) {
                // Calling super keeps the pager moving to the chosen tab before the caller's
                // listener runs; unselect and reselect go to the caller only.
                super.onTabSelected(tab);
                listener.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselected(tab);
            }
        });
    }
}
