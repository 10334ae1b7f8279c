/*
 * Opens StagePhotoActivity with the current film's stills when the poster is tapped.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

/** The poster opens the film's stills. */
class FilmPosterClickListener implements View.OnClickListener {

    private final FilmDetailsActivity activity;

    FilmPosterClickListener(FilmDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list travels under the key "stills", which the receiving screen must read by that
        // name.
        activity.startActivity(new Intent(activity, StagePhotoActivity.class).putStringArrayListExtra("stills", activity.film.stills));
    }
}
