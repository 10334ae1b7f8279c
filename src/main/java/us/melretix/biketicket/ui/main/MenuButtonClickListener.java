package us.melretix.biketicket.ui.main;

import android.view.Gravity;
import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {

    private final MainActivity a;

    MenuButtonClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
