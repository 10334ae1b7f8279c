package us.melretix.biketicket.ui.views.seekbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.p;
import android.support.design.widget.s;
import android.util.AttributeSet;
import android.view.View;

import us.melretix.biketicket.utils.ViewInjector;

public class PhasedSeekBarBehavior extends p {
    private int scrollRange;

    @Override
    public boolean b(CoordinatorLayout layout, View child, View dependency) {
        return this.dependsOnAppBar(layout, (PhasedSeekBar) child, dependency);
    }

    @Override
    public boolean c(CoordinatorLayout layout, View child, View dependency) {
        return this.translateWithAppBar(layout, (PhasedSeekBar) child, dependency);
    }

    public PhasedSeekBarBehavior(Context context, AttributeSet set) {
        this.scrollRange = ViewInjector.dpToPx(context, 55.0F);
    }


    public boolean dependsOnAppBar(CoordinatorLayout layout, PhasedSeekBar child, View dependency) {
        return super.b(layout, child, dependency) || dependency instanceof AppBarLayout;
    }


    public boolean translateWithAppBar(CoordinatorLayout layout, PhasedSeekBar child, View dependency) {
        boolean result = super.c(layout, child, dependency);
        if (dependency instanceof AppBarLayout) {
            // Slide the bar out of view in proportion to how far the app bar has moved
            float scroll = -(child.getHeight() + ((s)child.getLayoutParams()).bottomMargin) *
                    (dependency.getY() / scrollRange);
            child.setTranslationY(scroll);
        }
        return result;
    }
}
