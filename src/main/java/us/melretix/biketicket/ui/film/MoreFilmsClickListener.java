/*
 * Advances the poster gallery one film per tap, wrapping from the last film back to the first.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;
import android.widget.Gallery;

import us.melretix.biketicket.R;

/** Moves the cover flow on to the next film. */
class MoreFilmsClickListener implements View.OnClickListener {

    private final CinemaScheduleActivity activity;

    MoreFilmsClickListener(CinemaScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Gallery coverFlow = (Gallery) activity.findViewById(R.id.playing_poster_pager);
        // For 3 films with position 2 selected, (2 + 1) % 3 = 0 selects the first poster again.
        coverFlow.setSelection((coverFlow.getSelectedItemPosition() + 1) % activity.films.size());
    }
}
