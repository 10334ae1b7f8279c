/*
 * Exercises four custom widgets on their own: the letter bar, the phased seek bar, the divider tab
 * layout and the header grid. Each test builds a widget on a context themed with AppTheme and
 * gives it a fixed size with layout. It then sends touches or clicks and checks what the widget
 * put into reported or how it placed its children. JUnit makes a new instance per test, so
 * reported starts empty each time.
 */
package us.melretix.biketicket.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.lib.phasedseekbar.PhasedAdapter;
import us.melretix.biketicket.lib.phasedseekbar.PhasedSeekBar;
import us.melretix.biketicket.ui.views.DividerTabLayout;

/** The widgets' behaviour that the screens rest on: what a touch or a bound pager shows and reports. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Widgets built here resolve theme attributes from AppTheme, as in the app's activities.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final List<Object> reported = new ArrayList<Object>();

    /**
     * EXACTLY specs followed by a layout at the origin give the view this size without a parent;
     * touch coordinates are relative to its top left.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void touchingTheLetterBarReportsTheLetterUnderTheFinger() {
        LetterSelectBar bar = new LetterSelectBar(context);
        // With 26 letters, 260 pixels gives 10 per letter.
        layout(bar, 40, 260);
        bar.setOnTouchingLetterChangedListener(reported::add);
        // y = 25 is in the third slot, 20 to 30, which is C.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 25));
        // y = 255 is in the last slot, 250 to 260, which is Z.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 255));
        assertEquals(Arrays.asList("C", "Z"), reported);
    }

    @Test
    public void releasingThePhasedSeekBarSelectsTheNearestPhase() {
        PhasedSeekBar bar = new PhasedSeekBar(context, null);
        // Three phases with empty drawables and labels menu0 to menu2.
        bar.setAdapter(new PhasedAdapter() {
            public int getCount() { return 3; }
            public StateListDrawable getItem(int index) { return new StateListDrawable(); }
            public String getItemLabel(int index) { return "menu" + index; }
        });
        bar.setShowTitle(true);
        bar.setListener(reported::add);
        layout(bar, 300, 60);
        // The finger goes down at x 40, drags to 200 and lifts at 230 of 300. Only one value is
        // reported, phase 2, the last of the three.
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 30));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 30));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 230, 30));
        assertEquals(Arrays.<Object>asList(2), reported);
    }

    @Test
    public void dividerTabsFollowAndMoveTheirPager() {
        ViewPager pager = new ViewPager(context);
        // Each page is a bare View added to the pager, so isViewFromObject can compare by
        // identity.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public CharSequence getPageTitle(int position) { return "page" + position; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        DividerTabLayout tabs = new DividerTabLayout(context, null);
        tabs.setupWithViewPager(pager, 1);
        tabs.setOnTabSelectListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) { reported.add(tab.getText()); }
            public void onTabUnselected(TabLayout.Tab tab) { }
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // One tab per page.
        assertEquals(3, tabs.getTabCount());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The click above hits the third tab view inside the tab strip, which is the layout's
        // first child; it selects page 2 and reports its title.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.<Object>asList("page2"), reported);
        // The binding works both ways: the tabs move the pager, and the pager selects the tab.
        tabs.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void headerGridShowsTheHeaderAcrossTheFirstRowAndTheItemsBelow() {
        HeaderGridView grid = new HeaderGridView(context, null);
        grid.setNumColumns(3);
        View header = new View(context);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        grid.addHeaderView(header);
        ArrayAdapter<String> photos = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b")));
        grid.setAdapter(photos);
        // c is added after setAdapter, so the grid must follow the adapter's change to show it.
        photos.add("c");
        layout(grid, 300, 1000);
        // The header is wrapped in a container, the grid's first child, and stretched to the full
        // width.
        assertSame(header.getParent(), grid.getChildAt(0));
        assertEquals(300, header.getWidth());
        // Six children: three make up the header row, and a, b and c are children 3 to 5.
        assertEquals(6, grid.getChildCount());
        TextView first = (TextView) grid.getChildAt(3);
        assertEquals("a", first.getText().toString());
        // Items start below the 100-pixel header.
        assertTrue(first.getTop() >= 100);
    }
}
