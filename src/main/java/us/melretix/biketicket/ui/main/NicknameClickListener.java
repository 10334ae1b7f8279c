/*
 * Opens ChangeUserInfoActivity to edit the nickname with request code 1 for ProfileActivity's
 * result handling; the extras carry the enum name of UserType.username as "type" and "nickname" as
 * "key".
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.ui.activity.ChangeUserInfoActivity;

class NicknameClickListener implements View.OnClickListener {

    private final ProfileActivity activity;

    NicknameClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ChangeUserInfoActivity.class)
                .putExtra("type", AccountAPI.UserType.username.name()).putExtra("key", "nickname"), 1);
    }
}
