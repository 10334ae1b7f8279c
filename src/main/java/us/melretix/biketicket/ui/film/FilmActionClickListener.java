package us.melretix.biketicket.ui.film;

import android.view.View;

import us.melretix.biketicket.R;
import us.melretix.biketicket.film.CinemaListFragment;

/** "Buy": the cinemas of the city that show the film take the place of its details. */
class FilmActionClickListener implements View.OnClickListener {

    private final FilmDetailsActivity activity;

    FilmActionClickListener(FilmDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CinemaListFragment.newInstance(activity.getCityID(), activity.film.id, activity.film.name, activity.film.duration))
                .commit();
    }
}
