/*
 * Opens MainActivity's navigation drawer from the left edge, the same drawer that the navigation
 * item listener closes.
 */
package us.melretix.biketicket.ui.main;

import android.view.Gravity;
import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {

    private final MainActivity activity;

    MenuButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
