/*
 * Opens CinemaMapActivity on top of MainActivity when the map button is tapped, passing no extras
 * to it.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.film.CinemaMapActivity;

class MapButtonClickListener implements View.OnClickListener {

    private final MainActivity activity;

    MapButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CinemaMapActivity.class));
    }
}
