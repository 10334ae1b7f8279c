package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

/** The poster opens the film's stills. */
class FilmPosterClickListener implements View.OnClickListener {

    private final FilmDetailsActivity a;

    FilmPosterClickListener(FilmDetailsActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.startActivity(new Intent(a, StagePhotoActivity.class).putStringArrayListExtra("stills", a.film.stills));
    }
}
