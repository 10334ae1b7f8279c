/*
 * Keeps the behaviour of the views package button unchanged.
 */
package us.melretix.biketicket.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/** The ui screens' name for views.CustomFButton. */
public class CustomFButton extends us.melretix.biketicket.views.CustomFButton {

    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public CustomFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
