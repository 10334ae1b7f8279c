package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

/** The drawer's user: the login screen, or the profile once logged in. */
class UserLayoutClickListener implements View.OnClickListener {

    private final MainActivity a;

    UserLayoutClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.drawerLayout.closeDrawer(Gravity.LEFT);
        a.startActivity(new Intent(a, a.mLocalUser.isNotLogin() ? LoginActivity.class : ProfileActivity.class));
    }
}
