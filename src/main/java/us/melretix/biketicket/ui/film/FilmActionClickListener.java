package us.melretix.biketicket.ui.film;

import android.view.View;

import us.melretix.biketicket.R;
import us.melretix.biketicket.film.CinemaListFragment;

/** "Buy": the cinemas of the city that show the film take the place of its details. */
class FilmActionClickListener implements View.OnClickListener {

    private final FilmDetailsActivity a;

    FilmActionClickListener(FilmDetailsActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CinemaListFragment.newInstance(a.getCityID(), a.film.id, a.film.name, a.film.duration))
                .commit();
    }
}
