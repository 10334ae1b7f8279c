/*
 * Logs the user out from ProfileActivity: clears the stored user, removes the push alias bound to
 * the user's id, then opens the login screen and closes the profile.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.model.User;

/** Logs out and opens the login screen. */
class LogoutClickListener implements View.OnClickListener {

    private final ProfileActivity activity;
    private final User user;

    LogoutClickListener(ProfileActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        activity.mLocalUser.clearUser();
        // The alias is the numeric id turned into a string, under the alias type "user_id"; the id
        // comes from the User given at construction, since the local user was cleared just before.
        activity.removePushAlias("" + user.id, "user_id");
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
