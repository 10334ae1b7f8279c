/*
 * Closes the login screen when its close control is tapped, finishing LoginActivity without
 * signing in.
 */
package us.melretix.biketicket.ui.main;

import android.view.View;

class LoginCloseClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    LoginCloseClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
