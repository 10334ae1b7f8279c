/*
 * Checks that at least one seat is chosen, then submits the order with the user's token, the show
 * id, the seat selection and the order mobile. A success opens FilmOrderPaymentActivity with the
 * parsed Order.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import us.melretix.biketicket.api.OrderAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Order;
import us.melretix.henrytaro.model.seat.Seat;

/** Orders the chosen seats and opens the order's payment. */
class ConfirmSeatsClickListener implements View.OnClickListener {
    final FilmChooseSeatActivity activity;

    ConfirmSeatsClickListener(FilmChooseSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Seat> seats = activity.seatChooseView.getSeletedSeats();
        // With nothing selected, a toast is shown and no request is sent.
        if (seats.isEmpty()) {
            activity.showShortToast("请先选择座位");
            return;
        }
        // The dialog is shown before the request, and both callbacks dismiss it before doing
        // anything else.
        activity.showProgressDialog("正在提交订单...");
        // buildSeatSelection turns the chosen seats into the form that submitOrder takes.
        OrderAPI.submitOrder(activity.mLocalUser.getApiToken(), activity.showId, activity.buildSeatSelection(seats),
                activity.mLocalUser.getOrderMobile(), new RestResponseHandler(activity) {
                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        activity.dismissProgressDialog();
                        // Every failure shows the response body; no case is made for status 0
                        // here.
                        activity.showErrorToast(response);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        activity.dismissProgressDialog();
                        Order order = new Gson().fromJson(response, Order.class);
                        // The Order goes as the "filmOrder" extra, which compiles only because
                        // Order is Serializable or Parcelable.
                        activity.startActivity(new Intent(activity, FilmOrderPaymentActivity.class).putExtra("filmOrder", order));
                    }
                });
    }
}
