package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.model.User;

/** Logs out and opens the login screen. */
class AccountClickListener implements View.OnClickListener {

    private final ProfileActivity a;
    private final User user;

    AccountClickListener(ProfileActivity a, User user) {
        this.a = a;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        a.mLocalUser.clearUser();
        a.removePushAlias("" + user.id, "user_id");
        a.startActivity(new Intent(a, LoginActivity.class));
        a.finish();
    }
}
