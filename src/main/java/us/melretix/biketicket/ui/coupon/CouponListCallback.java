/*
 * Handles one page of the coupon list. Both outcomes clear isLoading and the progress fragment, so
 * CouponScrollListener may ask again. Success appends the normal coupons, then the limited ones,
 * to the activity's list and refreshes the adapter.
 */
package us.melretix.biketicket.ui.coupon;

import android.view.View;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Coupon;

/** A page of the user's coupons, usable ones first. */
class CouponListCallback extends RestResponseHandler {
    final CouponListActivity activity;

    CouponListCallback(CouponListActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.isLoading = false;
        activity.removeProgressFragment();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        activity.isLoading = false;
        activity.removeProgressFragment();
        // total_page falls back to 1 when missing, which stops any further paging.
        activity.totalPages = new JSONObject(response).optInt("total_page", 1);
        // The response is read twice: once as JSON for the page count, once by Gson for the lists.
        Coupon lists = new Gson().fromJson(response, Coupon.class);
        activity.coupons.addAll(lists.normal_coupons);
        activity.coupons.addAll(lists.limited_coupons);
        activity.adapter.notifyDataSetChanged();
        // The hint appears only if no page so far has brought a coupon.
        if (activity.coupons.isEmpty()) {
            activity.hintView.setText("暂无可用的优惠券");
            activity.hintView.setVisibility(View.VISIBLE);
        }
    }
}
