package us.melretix.biketicket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The flat "FButton" of the screens: its colours are set by the layout or by setBackgroundColor. */
public class CustomFButton extends Button {

    public CustomFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
