package us.melretix.biketicket.wallet.redpackage;

import android.content.Intent;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class BalancePayCallback extends RestResponseHandler {
	final LuckyMoneyPaymentActivity activity;

	BalancePayCallback(LuckyMoneyPaymentActivity activity, BaseActivity context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, String response) {
		activity.dismissProgressDialog();
		activity.showShortToast("支付成功");
		Intent intent = new Intent(activity, SendLuckyMoneyActivity.class);
		intent.putExtra("msg", "outRedToPay");
		intent.putExtra("id", activity.luckyMoney.out_id);
		activity.mLocalUser.setCancellation(true);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onFailure(int statusCode, String response, Throwable throwable) {
		activity.dismissProgressDialog();
		activity.showErrorToast(response);
	}
}
