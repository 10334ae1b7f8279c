/*
 * Loads a ticket order's shipping record, stores it on the detail screen and displays it. Failures
 * are ignored and leave expressInfo as it was.
 */
package us.melretix.biketicket.ui.tickets;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.ExpressInfo;

class ExpressCallback extends RestResponseHandler {
    final MyHoishowTicketDetailActivity activity;

    ExpressCallback(MyHoishowTicketDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // ExpressClickListener reads this field to decide whether the details can be expanded.
        activity.expressInfo = new Gson().fromJson(response, ExpressInfo.class);
        activity.showExpressInfo(activity.expressInfo);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
    }
}
