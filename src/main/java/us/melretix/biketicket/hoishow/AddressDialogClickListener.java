/*
 * Handles the button inside the missing-address dialog built by the pay listener: it opens address
 * selection on the payment screen and then closes that dialog.
 */
package us.melretix.biketicket.hoishow;

import android.app.AlertDialog;
import android.view.View;

class AddressDialogClickListener implements View.OnClickListener {
    final PayButtonClickListener payListener;
    final AlertDialog alertDialog;

    AddressDialogClickListener(PayButtonClickListener payListener, AlertDialog alertDialog) {
        this.payListener = payListener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        payListener.activity.goChooseAddress();
        alertDialog.dismiss();
    }
}
