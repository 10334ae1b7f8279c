/*
 * Handles the reply to loading the order. On success it parses the JSON body with Gson into the
 * static OrderPaymentActivity.order, then asks the activity to refresh. On failure it removes the
 * progress fragment. It then toasts the error message, or for status 0 shows a retry screen whose
 * action reruns loadData after a 500 ms pause behind a progress dialog.
 */
package us.melretix.biketicket.film;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseActivity.RetryFragment.OnRetryListener;
import us.melretix.biketicket.model.Order;

class OrderResponseHandler extends RestResponseHandler {

    final OrderPaymentActivity activity;

    OrderResponseHandler(OrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String errorResponse, Throwable errorThrowable) {
        activity.removeProgressFragment();
        // Only status 0 gets a retry screen; every other code just shows errorResponse, so those
        // failures are never retried from here.
        if (statusCode != 0) {
            activity.showErrorToast(errorResponse);
        } else {
            OnRetryListener retryListener = new OnRetryListener() {

                @Override
                public void onRetry() {
                    activity.showProgressDialog(activity.getString(R.string.progress_loading));
                    // The short delay keeps the loading dialog on screen before loadData starts
                    // the next request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissProgressDialog();
                            activity.loadData();
                        }
                    }, 500);
                }
            };

            activity.showRetryFragment(retryListener);
        }
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        activity.removeProgressFragment();
        // An anonymous TypeToken subclass captures Order as the target type; for this non-generic
        // class it is equivalent to Order.class.
        Type type = new TypeToken<Order>() {
        }.getType();
        // Stored in a static field shared with the payment handlers and listeners that read order
        // later; updateOrder runs only after it is assigned.
        OrderPaymentActivity.order = new Gson().fromJson(content, type);
        activity.updateOrder();
    }
}
