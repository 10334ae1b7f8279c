/*
 * Starts the navigation app the user tapped in the chooser dialog.
 */
package us.melretix.biketicket.ui.film;

import android.content.DialogInterface;

/** Opens the chosen navigation app. */
class MapAppSelectListener implements DialogInterface.OnClickListener {

    private final CinemaDetailActivity activity;

    MapAppSelectListener(CinemaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so mapAppIntents must list intents in the dialog's row
        // order.
        activity.startActivity(activity.mapAppIntents.get(which));
    }
}
