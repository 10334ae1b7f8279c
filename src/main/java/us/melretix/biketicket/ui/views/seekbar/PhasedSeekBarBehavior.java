/*
 * Slides a PhasedSeekBar vertically in step with an AppBarLayout inside a CoordinatorLayout. The
 * two framework callbacks cast the child to PhasedSeekBar and hand off to the public helpers, so
 * attaching this behavior to any other view type throws ClassCastException. scrollRange, fixed at
 * 55dp by the constructor, is the app-bar offset at which the bar has moved by its full height
 * plus bottom margin.
 */
package us.melretix.biketicket.ui.views.seekbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import us.melretix.biketicket.lib.phasedseekbar.PhasedSeekBar;
import us.melretix.biketicket.utils.ViewInjector;

public class PhasedSeekBarBehavior extends CoordinatorLayout.Behavior<View> {
    private int scrollRange;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout layout, View child, View dependency) {
        return this.dependsOnAppBar(layout, (PhasedSeekBar) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout layout, View child, View dependency) {
        return this.translateWithAppBar(layout, (PhasedSeekBar) child, dependency);
    }

    /**
     * The (Context, AttributeSet) signature is what CoordinatorLayout needs to create a behavior
     * named in a layout attribute.
     */
    public PhasedSeekBarBehavior(Context context, AttributeSet set) {
        this.scrollRange = ViewInjector.dpToPx(context, 55.0F);
    }


    public boolean dependsOnAppBar(CoordinatorLayout layout, PhasedSeekBar child, View dependency) {
        // The base Behavior returns false here, so in practice only an AppBarLayout dependency is
        // tracked.
        return super.layoutDependsOn(layout, child, dependency) || dependency instanceof AppBarLayout;
    }


    public boolean translateWithAppBar(CoordinatorLayout layout, PhasedSeekBar child, View dependency) {
        boolean result = super.onDependentViewChanged(layout, child, dependency);
        if (dependency instanceof AppBarLayout) {
            // Slide the bar out of view in proportion to how far the app bar has moved
            float scroll = -(child.getHeight() + ((CoordinatorLayout.LayoutParams)child.getLayoutParams()).bottomMargin) *
                    (dependency.getY() / scrollRange);
            // Example: scrollRange 110px (55dp at density 2), bar height 40px plus an 8px margin,
            // and app bar Y of -55px give -(48) * (-0.5) = 24px of downward translation.
            child.setTranslationY(scroll);
        }
        return result;
    }
}
