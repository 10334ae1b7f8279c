/*
 * Opens the coupon list in pick mode, with is_pay set and the order's out_id. activity.order must
 * already be loaded, or the tap throws a NullPointerException.
 */
package us.melretix.biketicket.film;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.coupon.CouponListActivity;

/** Picks a coupon for the order; it comes back for request 11. */
class CouponClickListener implements View.OnClickListener {
    final FilmOrderPaymentActivity activity;

    CouponClickListener(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("is_pay", true);
        intent.putExtra("out_id", activity.order.out_id);
        activity.startActivityForResult(intent, 11);
    }
}
