/*
 * Raises the ticket count by one for the selected area and refreshes the total price on the submit
 * button.
 */
package us.melretix.biketicket.hoishow;

import android.view.View;

class IncreaseTicketListener implements View.OnClickListener {
    final HoishowChooseAreaActivity activity;

    IncreaseTicketListener(HoishowChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedArea == null) {
            activity.showShortToast("请选择区域");
        } else {
            // The count rises only while below the remaining seats and below 5; at 5 this button
            // is disabled until ReduceTicketListener re-enables it. For example, price 80 and a
            // count going from 2 to 3 shows 240.00.
            if (activity.ticketCount < activity.selectedArea.leftSeats) {
                if (activity.ticketCount >= 5) {
                    activity.increaseTicketButton.setEnabled(false);
                    activity.showShortToast("单个用户一次最多只能买5张票");
                } else {
                    activity.ticketCountTextView.setText("" + (++activity.ticketCount));

                    if (activity.selectedArea != null) {
                        float total = activity.selectedArea.price * activity.ticketCount;
                        activity.areaSubmitOrderButton.setText(String.format("下单 ￥%.2f", total));
                    }
                }
            }
        }
    }
}
