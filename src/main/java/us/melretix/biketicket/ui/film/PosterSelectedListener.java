package us.melretix.biketicket.ui.film;

import android.view.View;
import android.widget.AdapterView;

/** The film in the middle of the cover flow is the one whose showtimes show. */
class PosterSelectedListener implements AdapterView.OnItemSelectedListener {

    private final CinemaScheduleActivity activity;

    PosterSelectedListener(CinemaScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.films, so that list must match what the cover flow shows.
        activity.selectedFilm = activity.films.get(position);
        activity.dateView.setText(activity.selectedFilm.name);
        // Showtimes reload for the date already chosen, not a new one.
        activity.loadShowtimes(activity.showDate);
    }

    /**
     * The previous film and its showtimes stay.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
