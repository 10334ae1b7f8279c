/*
 * Finishes setting the pay password. Failure dismisses the progress dialog and toasts a fixed
 * retry message, keeping the screen open. Success toasts, returns RESULT_OK and closes.
 */
package us.melretix.biketicket.ui.film;

import android.app.Activity;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class SetPasswordCallback extends RestResponseHandler {
  final SetPayPasswordActivity activity;

  SetPasswordCallback(SetPayPasswordActivity activity, BaseActivity baseActivity) {
    super(baseActivity);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, String response, Throwable throwable) {
    activity.dismissProgressDialog();
    activity.showShortToast("支付密码设置失败,请重试");
  }

  @Override
  public void onSuccess(int statusCode, String response) {
    activity.dismissProgressDialog();
    activity.showShortToast("支付密码设置完成");
    // RESULT_OK tells the screen that started this one for a result that the password now exists.
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }
}
