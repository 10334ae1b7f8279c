package us.melretix.biketicket.ui.film;

import android.content.DialogInterface;

/** Opens the chosen navigation app. */
class MapAppSelectListener implements DialogInterface.OnClickListener {

    private final CinemaDetailActivity a;

    MapAppSelectListener(CinemaDetailActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.startActivity(a.mapAppIntents.get(which));
    }
}
