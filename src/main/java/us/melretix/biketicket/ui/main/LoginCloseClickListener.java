package us.melretix.biketicket.ui.main;

import android.view.View;

class LoginCloseClickListener implements View.OnClickListener {

    private final LoginActivity a;

    LoginCloseClickListener(LoginActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.finish();
    }
}
