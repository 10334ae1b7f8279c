/*
 * Opens the coupon list in pay mode for this order's outId, marked as a business order, and waits
 * for a choice.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.coupon.CouponListActivity;

class CouponClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    CouponClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("is_pay", true);
        intent.putExtra("out_id", activity.order.outId);
        intent.putExtra("business_order", true);
        // The chosen coupon comes back to the payment activity's onActivityResult under request
        // code 3.
        activity.startActivityForResult(intent, 3);
    }
}
