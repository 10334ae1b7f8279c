/*
 * Reloads the showtimes of the selected film for the activity's current showDate.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

/** Reloads the showtimes of the selected film. */
class ScheduleButtonClickListener implements View.OnClickListener {

    private final CinemaScheduleActivity activity;

    ScheduleButtonClickListener(CinemaScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Until a film is selected there is nothing to load, so the click is ignored.
        if (activity.selectedFilm != null) {
            activity.loadShowtimes(activity.showDate);
        }
    }
}
