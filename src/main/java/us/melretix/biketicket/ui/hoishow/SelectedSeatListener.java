/*
 * Undoes the selection of a tapped ticket-list row. The seat is marked free, the seat map is
 * redrawn, the ticket row is removed and the price is recomputed.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;

import us.melretix.biketicket.common.OnRecyclerviewItemClickListener;
import us.melretix.henrytaro.model.base.BaseSeat;
import us.melretix.henrytaro.model.seat.Seat;

/**
 * Deleting a seat from the ticket list frees it on the seat map.
 */
class SelectedSeatListener implements OnRecyclerviewItemClickListener {
    final HoishowChooseSeatActivity activity;

    SelectedSeatListener(HoishowChooseSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemClick(View view, int position) {
        // The list position must be the seat's index in selectedSeats, because remove(position)
        // picks the seat by that index.
        Seat seat = activity.selectedSeats.remove(position);
        seat.setChosen(BaseSeat.STATE_FREE);
        activity.seatChooseView.invalidate();
        activity.ticketAdapter.removeSeat(seat);
        activity.updatePrice();
        activity.onSelectedSeatsChanged(null, false);
    }
}
