package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.ui.activity.ChangeUserInfoActivity;

class NicknameClickListener implements View.OnClickListener {

    private final ProfileActivity a;

    NicknameClickListener(ProfileActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.startActivityForResult(new Intent(a, ChangeUserInfoActivity.class)
                .putExtra("type", AccountAPI.UserType.username.name()).putExtra("key", "nickname"), 1);
    }
}
