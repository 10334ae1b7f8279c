package us.melretix.biketicket.ui.film;

import android.view.View;
import android.widget.Gallery;

import us.melretix.biketicket.R;

/** Moves the cover flow on to the next film. */
class MoreFilmsClickListener implements View.OnClickListener {

    private final CinemaScheduleActivity a;

    MoreFilmsClickListener(CinemaScheduleActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        Gallery coverFlow = (Gallery) a.findViewById(R.id.playing_poster_pager);
        coverFlow.setSelection((coverFlow.getSelectedItemPosition() + 1) % a.films.size());
    }
}
