package us.melretix.biketicket.ui.film;

import android.os.Handler;
import android.os.Message;

/** A payment's result posted back to the screen: the order is loaded again to show its state. */
class PayResultHandler extends Handler {
    final FilmOrderPaymentActivity activity;

    PayResultHandler(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadOrder();
    }
}
