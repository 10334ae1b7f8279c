/*
 * Opens FilmDetailsActivity for the film picked in the cover flow, passing its id as "film_id".
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

/** Opens the details of the selected film. */
class PosterContainerClickListener implements View.OnClickListener {

    private final CinemaScheduleActivity activity;

    PosterContainerClickListener(CinemaScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Until a poster has been selected, selectedFilm is null and the click does nothing.
        if (activity.selectedFilm != null) {
            activity.startActivity(new Intent(activity, FilmDetailsActivity.class).putExtra("film_id", activity.selectedFilm.id));
        }
    }
}
