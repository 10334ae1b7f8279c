/*
 * Routes the profile's pay password entry by the stored user's have_password flag.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.film.PayPasswordResetGetCodeActivity;
import us.melretix.biketicket.film.SetPayPasswordActivity;

/** Sets the pay password, or changes it by SMS code once there is one. */
class PasswordClickListener implements View.OnClickListener {

    private final ProfileActivity activity;

    PasswordClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is read from the stored user at tap time, so it reflects the last save of that
        // user.
        if (activity.mLocalUser.get().have_password) {
            // With a password already set, the SMS-code reset flow opens with isUpdate true;
            // without one, the set screen opens directly.
            activity.startActivity(new Intent(activity, PayPasswordResetGetCodeActivity.class).putExtra("isUpdate", true));
        } else {
            activity.startActivity(new Intent(activity, SetPayPasswordActivity.class));
        }
    }
}
