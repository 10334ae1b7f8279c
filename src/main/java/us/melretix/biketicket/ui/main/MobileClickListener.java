package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.activity.ChangePhoneInputActivity;

class MobileClickListener implements View.OnClickListener {

    private final ProfileActivity a;

    MobileClickListener(ProfileActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.startActivityForResult(new Intent(a, ChangePhoneInputActivity.class), 3);
    }
}
