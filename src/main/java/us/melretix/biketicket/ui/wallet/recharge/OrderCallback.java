/*
 * Takes the deposit order created for RechargePaymentActivity. The reply is parsed as a
 * Rechage.Package, stored as selectedPackage and shown as its name plus its price.
 * RechargeByAmountCallback reuses both methods unchanged.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Rechage;

/** The deposit order just created: it becomes the order to pay. */
class OrderCallback extends RestResponseHandler {

    final RechargePaymentActivity activity;

    OrderCallback(RechargePaymentActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.selectedPackage = new Gson().fromJson(response, Rechage.Package.class);
        // The price is formatted to two decimals after the ￥ sign, so a price of 30 shows as the
        // name followed by ￥30.00.
        activity.amountText.setText(activity.selectedPackage.name + String.format("￥%.2f", activity.selectedPackage.price));
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }
}
