package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.ui.activity.ChangeUserInfoActivity;

class EmailClickListener implements View.OnClickListener {

    private final ProfileActivity a;

    EmailClickListener(ProfileActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.startActivityForResult(new Intent(a, ChangeUserInfoActivity.class)
                .putExtra("type", AccountAPI.UserType.email.name()).putExtra("key", "email"), 2);
    }
}
