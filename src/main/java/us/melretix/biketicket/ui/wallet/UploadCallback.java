/*
 * Finishes ChangeGravatarActivity's avatar upload. Success copies the avatar field of the JSON
 * reply into the activity's user and saves it through mLocalUser; both outcomes dismiss the
 * progress dialog, show a toast and close the screen.
 */
package us.melretix.biketicket.ui.wallet;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

/** The uploaded avatar's URL goes into the saved user. */
class UploadCallback extends RestResponseHandler {

    final ChangeGravatarActivity activity;

    UploadCallback(ChangeGravatarActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        activity.dismissProgressDialog();
        // A reply without an avatar string throws JSONException here, before the user is saved.
        activity.user.avatar = new JSONObject(response).getString("avatar");
        activity.mLocalUser.save(activity.user);
        activity.showShortToast("头像更新成功");
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showShortToast("头像更新失败,请重试");
        activity.finish();
    }
}
