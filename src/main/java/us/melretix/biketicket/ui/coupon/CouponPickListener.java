/*
 * Sends the tapped coupon's code and value back to the opening activity as the result, then closes
 * the list.
 */
package us.melretix.biketicket.ui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.adapter.CouponListAdapter;
import us.melretix.biketicket.model.Coupon;

/** Returns the tapped coupon to the order being paid (coupon_code, coupon_value). */
class CouponPickListener implements CouponListAdapter.OnItemClickListener {
    final CouponListActivity activity;

    CouponPickListener(CouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is used directly as an index into activity.coupons.
        Coupon coupon = activity.coupons.get(position);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("coupon_code", coupon.code).putExtra("coupon_value", coupon.value));
        activity.finish();
    }
}
