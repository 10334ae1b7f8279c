/*
 * Starts ChangePhoneInputActivity from the profile screen with request code 3, so
 * ProfileActivity's onActivityResult sees the phone change under that code.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.activity.ChangePhoneInputActivity;

class MobileClickListener implements View.OnClickListener {

    private final ProfileActivity activity;

    MobileClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ChangePhoneInputActivity.class), 3);
    }
}
