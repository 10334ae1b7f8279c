package us.melretix.biketicket.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.HoishowOrder;

class OrderResponseHandler extends RestResponseHandler {
    final HoishowOrderPaymentActivity activity;
    final String orderId;

    OrderResponseHandler(HoishowOrderPaymentActivity activity, BaseActivity baseActivity, String orderId) {
        super(baseActivity);
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(int i, String s, Throwable throwable) {
        activity.removeProgressFragment();
        activity.showRetryFragment(new RetryListener(this));
    }

    @Override
    public void onSuccess(int i, String s) {
        activity.removeProgressFragment();
        Gson gson = new Gson();
        HoishowOrder order = gson.fromJson(s, HoishowOrder.class);
        activity.order = order;
        activity.setupViewsByOrder(order);
    }
}
