package us.melretix.biketicket.ui.film;

import android.view.View;
import android.widget.AdapterView;

/** The film in the middle of the cover flow is the one whose showtimes show. */
class PosterSelectedListener implements AdapterView.OnItemSelectedListener {

    private final CinemaScheduleActivity a;

    PosterSelectedListener(CinemaScheduleActivity a) {
        this.a = a;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        a.selectedFilm = a.films.get(position);
        a.dateView.setText(a.selectedFilm.name);
        a.loadShowtimes(a.showDate);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
