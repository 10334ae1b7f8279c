/*
 * Lowers the ticket count by one, never below 1, and refreshes the total price on the submit
 * button.
 */
package us.melretix.biketicket.hoishow;

import android.view.View;

class ReduceTicketListener implements View.OnClickListener {
    final HoishowChooseAreaActivity activity;

    ReduceTicketListener(HoishowChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ticketCount > 1) {
            // Re-enables increase, which IncreaseTicketListener disables at the cap of 5.
            activity.increaseTicketButton.setEnabled(true);
            activity.ticketCountTextView.setText("" + (--activity.ticketCount));
            if (activity.selectedArea != null) {
                float total = activity.selectedArea.price * activity.ticketCount;
                activity.areaSubmitOrderButton.setText(String.format("下单（￥%.2f）", total));
            }
        }
    }
}
