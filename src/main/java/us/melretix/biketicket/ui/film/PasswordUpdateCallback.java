/*
 * Finishes a pay password change or reset. Failure toasts the server's body and keeps the screen
 * open; success toasts, marks the local user and closes.
 */
package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class PasswordUpdateCallback extends RestResponseHandler {
  final PayPasswordResetActivity activity;

  PasswordUpdateCallback(PayPasswordResetActivity activity, BaseActivity baseActivity) {
    super(baseActivity);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, String response, Throwable throwable) {
    activity.dismissProgressDialog();
    activity.showErrorToast(response);
  }

  @Override
  public void onSuccess(int statusCode, String response) {
    activity.dismissProgressDialog();
    // isUpdate picks "changed" or "reset" wording in the toast.
    activity.showShortToast(activity.isUpdate ? "支付密码修改成功!" : "支付密码重置成功!");
    // setCancellation(true) runs before finish, as ExpireCountdownTimer also does.
    activity.mLocalUser.setCancellation(true);
    activity.finish();
  }
}
