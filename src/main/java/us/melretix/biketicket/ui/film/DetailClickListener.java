package us.melretix.biketicket.ui.film;

import android.view.View;

/** The detail button offers the navigation apps to the cinema. */
class DetailClickListener implements View.OnClickListener {

    private final CinemaDetailActivity activity;

    DetailClickListener(CinemaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openNavigation();
    }
}
