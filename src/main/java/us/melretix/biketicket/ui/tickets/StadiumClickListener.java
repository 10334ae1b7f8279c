/*
 * Opens the venue map and passes the whole order as the hoishowOrder extra. The order must be
 * loaded first, or the extra is null.
 */
package us.melretix.biketicket.ui.tickets;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.hoishow.HoishowMapActivity;

class StadiumClickListener implements View.OnClickListener {
    final MyHoishowTicketDetailActivity activity;

    StadiumClickListener(MyHoishowTicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HoishowMapActivity.class).putExtra("hoishowOrder", activity.order));
    }
}
