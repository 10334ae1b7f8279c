/*
 * Opens ChangeUserInfoActivity to edit the email, passing the email user type and the email key,
 * under request code 2 for ProfileActivity's result handling.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.ui.activity.ChangeUserInfoActivity;

class EmailClickListener implements View.OnClickListener {

    private final ProfileActivity activity;

    EmailClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ChangeUserInfoActivity.class)
                .putExtra("type", AccountAPI.UserType.email.name()).putExtra("key", "email"), 2);
    }
}
