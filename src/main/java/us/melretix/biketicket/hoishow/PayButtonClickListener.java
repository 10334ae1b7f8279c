/*
 * Decides what the pay button does. For an R_TICKET order with no address it asks the user to set
 * one first. Otherwise it dispatches to the payment routine named by the payment screen's payment
 * string.
 */
package us.melretix.biketicket.hoishow;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import us.melretix.biketicket.R;

class PayButtonClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    PayButtonClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The order must already be loaded, since activity.order is dereferenced here.
        if ("R_TICKET".equals(activity.order.ticketType) && TextUtils.isEmpty(activity.order.address)) {
            final View dialogView = LayoutInflater.from(activity).inflate(R.layout.hoishow_choose_address_dialog, null);
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            titleTextView.setText("尚未设置收货信息，马上设置");
            Button button = (Button) dialogView.findViewById(R.id.dialog_button);
            button.setText("去设置");
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
            button.setOnClickListener(new AddressDialogClickListener(this, alertDialog));
            alertDialog.show();
        } else {
            // A switch on a String throws NullPointerException when payment is null, and any value
            // other than the three below does nothing.
            switch (activity.payment) {
                case "alipay":
                    activity.toAliPay();
                    break;
                case "wepay":
                    activity.toWePay();
                    break;
                case "balance":
                    activity.toBalancePay();
                    break;
            }
        }
    }
}
