/*
 * Checks the typed coupon code before verifying it: the code is trimmed, and an empty one shows a
 * prompt in the hint view instead of sending a request.
 */
package us.melretix.biketicket.ui.coupon;

import android.text.TextUtils;
import android.view.View;

class VerifyClickListener implements View.OnClickListener {
    final CouponListActivity activity;

    VerifyClickListener(CouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String code = activity.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            activity.hintView.setText("请输入优惠码");
            activity.hintView.setVisibility(View.VISIBLE);
            return;
        }
        activity.verifyCoupon(code);
    }
}
