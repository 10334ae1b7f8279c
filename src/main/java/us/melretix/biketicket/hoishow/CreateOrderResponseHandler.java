/*
 * Handles the create-order reply started by SubmitOrderListener and reaches the activity through
 * that listener. Both outcomes first dismiss the progress dialog that the listener opened.
 */
package us.melretix.biketicket.hoishow;

import android.content.Intent;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.HoishowOrder;

class CreateOrderResponseHandler extends RestResponseHandler {
    final SubmitOrderListener listener;

    CreateOrderResponseHandler(SubmitOrderListener listener, BaseActivity baseActivity) {
        super(baseActivity);
        this.listener = listener;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        listener.activity.dismissProgressDialog();
        // A status code of 0 is treated as no server reply and gets a generic network toast; any
        // other code shows the response body as the error.
        if (statusCode == 0) {
            listener.activity.showShortToast("网络请求失败，请重试!");
        } else {
            listener.activity.showErrorToast(response);
        }
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        listener.activity.dismissProgressDialog();
        Gson gson = new Gson();
        HoishowOrder hoishowOrder = gson.fromJson(response, new OrderTypeToken(this).getType());
        Intent intent = new Intent(listener.activity, HoishowOrderPaymentActivity.class);
        intent.putExtra("order", hoishowOrder);
        listener.activity.startActivity(intent);
        // Finishing removes the area chooser from the back stack, so Back from payment does not
        // return here.
        listener.activity.finish();
    }
}
