package us.melretix.biketicket.ui.film;

import android.view.View;

/** The detail button offers the navigation apps to the cinema. */
class DetailClickListener implements View.OnClickListener {

    private final CinemaDetailActivity a;

    DetailClickListener(CinemaDetailActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.openNavigation();
    }
}
