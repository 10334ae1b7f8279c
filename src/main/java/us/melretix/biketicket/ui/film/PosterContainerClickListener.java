package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

/** Opens the details of the selected film. */
class PosterContainerClickListener implements View.OnClickListener {

    private final CinemaScheduleActivity a;

    PosterContainerClickListener(CinemaScheduleActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        if (a.selectedFilm != null) {
            a.startActivity(new Intent(a, FilmDetailsActivity.class).putExtra("film_id", a.selectedFilm.id));
        }
    }
}
