package us.melretix.biketicket.ui.wallet.recharge;

import us.melretix.biketicket.common.BaseActivity;

/** The deposit order of another amount: handled as a package's order. */
class RechargeByAmountCallback extends OrderCallback {

    RechargeByAmountCallback(RechargePaymentActivity activity, BaseActivity context) {
        super(activity, context);
    }
}
