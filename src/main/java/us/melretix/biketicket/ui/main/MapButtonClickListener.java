package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.film.CinemaMapActivity;

class MapButtonClickListener implements View.OnClickListener {

    private final MainActivity a;

    MapButtonClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.startActivity(new Intent(a, CinemaMapActivity.class));
    }
}
