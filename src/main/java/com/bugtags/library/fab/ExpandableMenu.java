/*
 * Lays out a horizontal row of item views that all start stacked at one anchor point and, on
 * expand(), slide out along the x axis with an overshoot and a spin, then slide back on
 * collapse(). addItem puts a view into both the items list and the child views, then refreshes
 * expectedWidth and expectedHeight, which callers can read before the view itself has been
 * measured. onMeasure and measureItems size the group the same way: baseSize plus itemOvershoot
 * plus each item's width and itemSpacing. onLayout places every item at the anchor and leaves the
 * spreading to translationX. The expanded flag makes repeated expand or collapse calls no-ops.
 */
package com.bugtags.library.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.bugtags.library.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Iterator;

public class ExpandableMenu extends ViewGroup {

    /**
     * Items in the order they fan out; removeAllItems clears this list together with the child
     * views.
     */
    protected ArrayList<View> items;
    protected boolean expanded;
    /**
     * With 1 the items are anchored at the right and fan leftwards; with 0 they are anchored at
     * the left and fan rightwards. For any other value expand() starts no animation yet still
     * marks the menu expanded, and onLayout anchors at the left.
     */
    protected int expandDir;
    /**
     * Set by measureItems, so a size is known before a layout pass has measured this view.
     */
    protected int expectedWidth;
    protected int expectedHeight;
    /**
     * These are static, so every instance shares the last values read from resources; they stay
     * zero if only edit-mode instances were created.
     */
    public static int baseSize;
    public static int itemSpacing;
    public static int itemOvershoot;

    public ExpandableMenu(Context context) {
        this(context, null);
    }

    public ExpandableMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.expandDir = 1;
        this.items = new ArrayList();
        this.readDimensions();
    }

    private void readDimensions() {
        // Resources are not read in the layout editor, which leaves the static sizes as they were.
        if (!this.isInEditMode()) {
            baseSize = this.getResources().getDimensionPixelOffset(R.dimen.btg_fab_menu_base_size);
            itemSpacing = this.getResources().getDimensionPixelOffset(R.dimen.btg_fab_menu_item_spacing);
            itemOvershoot = this.getResources().getDimensionPixelOffset(R.dimen.btg_fab_menu_item_overshoot);
        }

    }

    public View getItemAt(int index) {
        View item = null;

        // An out-of-range index returns null rather than throwing, so callers must check the
        // result.
        if (index >= 0 && index < items.size()) {
            item = this.items.get(index);
        }

        return item;
    }

    public void removeAllItems() {
        this.items.clear();
        this.removeAllViews();
    }

    public void addItem(View child, LayoutParams params) {
        this.items.add(child);
        this.addView(child, params);
        // Remeasuring after every add keeps expectedWidth in step with the item count.
        this.measureItems();
    }

    public void expand() {
        if (!this.expanded) {
            int offset;
            ObjectAnimator animSpring;
            ObjectAnimator animRotation;
            Iterator<View> iterator;
            View item;
            if (this.expandDir == 1) {
                offset = 0;
                // The loop's update clause starts each item's 100 ms rotation right after its 200
                // ms overshooting slide has started, so both run together.
                for (iterator = this.items.iterator(); iterator.hasNext(); animRotation.start()) {
                    item = iterator.next();
                    // Offsets accumulate away from the anchor: with items 40 px wide and
                    // itemSpacing 8, the first item lands at -48 and the second at -96.
                    offset -= item.getMeasuredWidth() + itemSpacing;
                    animSpring = ObjectAnimator.ofFloat(item, "translationX", new float[]{0.0F, offset});
                    animSpring.setDuration(200L).setInterpolator(new OvershootInterpolator());
                    animSpring.start();
                    animRotation = ObjectAnimator.ofFloat(item, "rotation", new float[]{0.0F, -360.0F});
                    animRotation.setDuration(100L);
                }
            } else if (this.expandDir == 0) {
                // Rightward items first clear the base button: with baseSize 56, itemSpacing 8 and
                // items 40 px wide, the offsets are 64 and then 112.
                offset = baseSize + itemSpacing;
                for (iterator = this.items.iterator(); iterator.hasNext(); animRotation.start()) {
                    item = iterator.next();
                    animSpring = ObjectAnimator.ofFloat(item, "translationX", new float[]{0.0F, offset});
                    animSpring.setDuration(200L).setInterpolator(new OvershootInterpolator());
                    animSpring.start();
                    animRotation = ObjectAnimator.ofFloat(item, "rotation", new float[]{0.0F, 360.0F});
                    animRotation.setDuration(100L);
                    offset += item.getMeasuredWidth() + itemSpacing;
                }
            }

            this.expanded = true;
        }
    }

    public void collapse() {
        if (this.expanded) {
            for (View item : this.items) {
                // Given a single value, the animator runs from the current rotation back to 0, so
                // collapse works from wherever expand left the item.
                ObjectAnimator animRotation = ObjectAnimator.ofFloat(item, "rotation", new float[]{0.0F});
                animRotation.setDuration(100L);
                animRotation.start();
                ObjectAnimator animSpring = ObjectAnimator.ofFloat(item, "translationX", new float[]{0.0F});
                // The slide home waits 100 ms, until the reverse spin has finished.
                animSpring.setDuration(100L).setStartDelay(100L);
                animSpring.start();
            }

            this.expanded = false;
        }
    }

    public void measureItems() {
        // Example: baseSize 56, itemOvershoot 10, spacing 8 and two 40 px items give 56 + 10 + 48
        // + 48 = 162.
        this.expectedWidth = baseSize + itemOvershoot;
        // UNSPECIFIED specs let each item report its own preferred size; for items added with
        // fixed-size LayoutParams, that is the fixed size.
        int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (View item : this.items) {
            this.measureChild(item, wSpec, hSpec);
            this.expectedWidth = this.expectedWidth + (itemSpacing + item.getMeasuredWidth());
            // The height is the tallest item's height.
            this.expectedHeight = Math.max(this.expectedHeight, item.getMeasuredHeight());
        }

    }

    public int getExpectedHeight() {
        return this.expectedHeight;
    }

    public int getExpectedWidth() {
        return this.expectedWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();

        int x;
        int w;
        int h;
        if (this.expandDir == 1) {
            // All items share one x, the right edge minus baseSize, so the negative translations
            // from expand() move them left from there.
            x = width - baseSize;
            for (View item : this.items) {
                w = item.getMeasuredWidth();
                h = item.getMeasuredHeight();
                // Items are centred vertically: a height of 60 and an item 40 high give y = 10.
                int y = (height - h) / 2;
                item.layout(x, y, x + w, y + h);
            }
        } else {
            x = 0;

            for (View item : this.items) {
                w = item.getMeasuredWidth();
                h = item.getMeasuredHeight();
                int y = (height - h) / 2;
                item.layout(x, y, x + w, y + h);
            }
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        // This is the same sum as measureItems, but it uses the sizes the parent's specs just
        // produced.
        int w = baseSize + itemOvershoot;
        int h = 0;
        for (View item : this.items) {
            w = w + (item.getMeasuredWidth() + itemSpacing);
            h = Math.max(h, item.getMeasuredHeight());
        }
        setMeasuredDimension(w, h);
    }

    public void setExpandDir(int expandDir) {
        this.expandDir = expandDir;
        // The layout request makes onLayout move the anchor to the new side.
        this.requestLayout();
    }
}
