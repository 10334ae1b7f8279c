package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.film.PayPasswordResetGetCodeActivity;
import us.melretix.biketicket.film.SetPayPasswordActivity;

/** Sets the pay password, or changes it by SMS code once there is one. */
class PasswordClickListener implements View.OnClickListener {

    private final ProfileActivity a;

    PasswordClickListener(ProfileActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        if (a.mLocalUser.get().have_password) {
            a.startActivity(new Intent(a, PayPasswordResetGetCodeActivity.class).putExtra("isUpdate", true));
        } else {
            a.startActivity(new Intent(a, SetPayPasswordActivity.class));
        }
    }
}
