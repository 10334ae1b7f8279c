package us.melretix.biketicket.ui.film;

import android.view.View;

/** Reloads the showtimes of the selected film. */
class ScheduleButtonClickListener implements View.OnClickListener {

    private final CinemaScheduleActivity a;

    ScheduleButtonClickListener(CinemaScheduleActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        if (a.selectedFilm != null) {
            a.loadShowtimes(a.showDate);
        }
    }
}
