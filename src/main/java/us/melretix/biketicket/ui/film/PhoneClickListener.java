/*
 * Dials the cinema's phone number, or first offers a list when several numbers are stored.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

import us.melretix.biketicket.util.DialogHelper;
import us.melretix.biketicket.util.UIHelper;

/** Dials the cinema; with several numbers ("a;b") the user picks one. */
class PhoneClickListener implements View.OnClickListener {

    private final CinemaDetailActivity activity;

    PhoneClickListener(CinemaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // "a;b" splits into ["a", "b"] for the dialog. A single number is called directly, and an
        // empty string does nothing.
        if (activity.cinema.phone.contains(";")) {
            new DialogHelper(activity).showDailListDailog(activity.cinema.phone.split(";"));
        } else if (activity.cinema.phone.length() > 0) {
            new UIHelper(activity).call(activity.cinema.phone);
        }
    }
}
