package us.melretix.biketicket.ui.film;

import android.view.View;

import us.melretix.biketicket.util.DialogHelper;
import us.melretix.biketicket.util.UIHelper;

/** Dials the cinema; with several numbers ("a;b") the user picks one. */
class PhoneClickListener implements View.OnClickListener {

    private final CinemaDetailActivity a;

    PhoneClickListener(CinemaDetailActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        if (a.cinema.phone.contains(";")) {
            new DialogHelper(a).showDailListDailog(a.cinema.phone.split(";"));
        } else if (a.cinema.phone.length() > 0) {
            new UIHelper(a).call(a.cinema.phone);
        }
    }
}
