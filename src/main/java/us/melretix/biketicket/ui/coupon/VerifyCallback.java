/*
 * Handles the answer to a typed coupon code. Success hides the hint, clears the input and adds the
 * parsed coupon to the adapter; failure shows a message in the hint view.
 */
package us.melretix.biketicket.ui.coupon;

import android.view.View;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Coupon;

/** Adds the coupon of the typed code to the list, or shows why the code was refused. */
class VerifyCallback extends RestResponseHandler {
    final CouponListActivity activity;

    VerifyCallback(CouponListActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) throws JSONException {
        activity.dismissProgressDialog();
        // Status 0 means no response arrived, so a network message is shown. Otherwise the
        // response's "errors" string is shown, and a body without it throws JSONException.
        activity.hintView.setText(statusCode == 0 ? "网络不给力,请重试~" : new JSONObject(response).getString("errors"));
        activity.hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.hintView.setVisibility(View.GONE);
        activity.codeInput.setText("");
        activity.adapter.add(new Gson().fromJson(response, Coupon.class));
    }
}
