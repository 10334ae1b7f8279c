/*
 * Scales and fades each child by its centre's distance from the gallery's centre.
 */
package us.melretix.biketicket.ui.views.fancy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/** A cover flow: the items shrink and fade with their distance from the centre, up to the action distance. */
public class FancyCoverFlow extends Gallery {
    /**
     * The sentinel value means the distance is derived from the widths.
     */
    private static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;
    private static final float UNSELECTED_SCALE = 0.75f;
    private static final float UNSELECTED_ALPHA = 0.3f;

    private int actionDistance = ACTION_DISTANCE_AUTO;

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must be enabled, or the Gallery never calls getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // The automatic distance is half of the gallery width plus the child width. For widths of
        // 1000 and 200 this gives 600, the point at which a child has just left the screen.
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + child.getWidth()) / 2 : actionDistance;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        // The amount is the fraction of that distance, capped at 1. A child centred at 800 gives
        // |800 - 500| / 600 = 0.5. Using max(1, …) avoids dividing by 0.
        float amount = Math.min(1f, Math.abs(childCenter - getWidth() / 2f) / Math.max(1, distance));
        // An amount of 0.5 gives a scale of 1 - 0.5 × 0.25 = 0.875 and an alpha of 1 - 0.5 × 0.7 =
        // 0.65.
        float scale = 1 - amount * (1 - UNSELECTED_SCALE);
        // The Transformation is reused across children, so it is cleared before the new values are
        // set.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1 - amount * (1 - UNSELECTED_ALPHA));
        // The scale is applied around the child's own centre, so the child shrinks in place.
        t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
