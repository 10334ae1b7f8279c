/*
 * A CoordinatorLayout behavior that makes a PhasedSeekBar follow an AppBarLayout. It declares any
 * AppBarLayout as a dependency. Each time that app bar moves, it shifts the bar vertically in
 * proportion to the app bar's Y offset, measured against a fixed 55dp toolbar height.
 */
package us.melretix.biketicket.lib.phasedseekbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import us.melretix.biketicket.util.ViewUtils;

public class PhasedSeekBarBehavior extends CoordinatorLayout.Behavior<PhasedSeekBar>{
    private int toolbarHeight;

    public PhasedSeekBarBehavior(Context context, AttributeSet attrs) {
        // Reference height that turns the app bar's Y offset into a fraction. It is converted from
        // 55dp to pixels once, at construction.
        toolbarHeight = ViewUtils.dip2px(context, 55);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, PhasedSeekBar child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, PhasedSeekBar child, View dependency) {
        boolean onDependentViewChanged = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            // Move the bar along with the app bar, scaled by how far the toolbar has scrolled
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            // Example: a 40px bar with a 10px bottom margin, a 110px toolbarHeight and the app bar
            // at y = -55 gives -(50) * (-55 / 110) = +25. The bar therefore shifts by half of its
            // height plus margin.
            float translationY = -(child.getHeight() + lp.bottomMargin) * (dependency.getY() / (float) toolbarHeight);
            child.setTranslationY(translationY);
        }
        return onDependentViewChanged;
    }
}
