/*
 * Handles the server's answer to a WeChat sign-in for LoginActivity. On both outcomes it hides the
 * progress dialog and clears the shared static wechatCode. On success it saves the returned user
 * and closes the login screen, first opening the binding screen with the WeChat id and user id
 * when the user has no mobile.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import us.melretix.biketicket.WXMobileUpdateActivity;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.User;

/** Signs in with the WeChat code; a WeChat account without a mobile goes on to bind one. */
class WechatLoginCallback extends RestResponseHandler {

    private final LoginActivity activity;

    WechatLoginCallback(LoginActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        // Clearing the static code on both paths means a later attempt does not find this one
        // still set.
        LoginActivity.wechatCode = null;
        User user = new Gson().fromJson(response, User.class);
        activity.mLocalUser.save(user);
        if (TextUtils.isEmpty(user.mobile)) {
            activity.startActivity(new Intent(activity, WXMobileUpdateActivity.class)
                    .putExtra("wx_uid", user.wx_uid)
                    .putExtra("user_id", String.valueOf(user.id)));
        }
        // finish runs whether or not the binding screen was started, so the login screen never
        // stays under it.
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        LoginActivity.wechatCode = null;
        activity.showErrorToast(response);
    }
}
