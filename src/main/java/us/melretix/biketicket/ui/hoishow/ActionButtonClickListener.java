/*
 * Starts ticket selection for the show loaded in HoishowDetailActivity. A show whose seatType
 * equals SEAT_TYPE_SELECTABLE goes to the pre-seat screen, and every other show goes to area
 * choice; either screen receives only the show id.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.model.Hoishow;

/** The buy button: area choice, or seat choice for a show sold by seat. */
class ActionButtonClickListener implements View.OnClickListener {
    private final HoishowDetailActivity activity;

    ActionButtonClickListener(HoishowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Hoishow hoishow = activity.hoishow;
        Class<?> screen = Hoishow.SEAT_TYPE_SELECTABLE.equals(hoishow.seatType)
                ? HoishowPreChooseSeatActivity.class : HoishowChooseAreaActivity.class;
        activity.startActivity(new Intent(activity, screen)
                .putExtra("id", hoishow.id));
    }
}
