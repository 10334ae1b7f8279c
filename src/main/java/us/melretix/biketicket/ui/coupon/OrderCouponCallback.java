package us.melretix.biketicket.ui.coupon;

import us.melretix.biketicket.common.BaseActivity;

/** The coupons of the user that say whether the order being paid can use them. */
class OrderCouponCallback extends CouponListCallback {

    OrderCouponCallback(CouponListActivity activity, BaseActivity baseActivity) {
        super(activity, baseActivity);
    }
}
