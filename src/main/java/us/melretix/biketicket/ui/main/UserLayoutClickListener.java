package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

/** The drawer's user: the login screen, or the profile once logged in. */
class UserLayoutClickListener implements View.OnClickListener {

    private final MainActivity activity;

    UserLayoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The drawer closes first, so it is not left open behind the new screen.
        activity.drawerLayout.closeDrawer(Gravity.LEFT);
        activity.startActivity(new Intent(activity, activity.mLocalUser.isNotLogin() ? LoginActivity.class : ProfileActivity.class));
    }
}
