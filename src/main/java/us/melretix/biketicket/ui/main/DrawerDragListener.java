/*
 * Declines every drag event by returning false, so the view takes no part in drags.
 */
package us.melretix.biketicket.ui.main;

import android.view.DragEvent;
import android.view.View;

class DrawerDragListener implements View.OnDragListener {

    DrawerDragListener(MainActivity activity) {
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }
}
