/*
 * Handles the reply that lists a packet's participants. It dismisses the progress dialog in both
 * outcomes. On success it parses the body as a list of RedPacket records and hands that list to
 * the adapter so the rows redraw.
 */
package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;

class CollectListHandler extends RestResponseHandler {
    final SendTypeRedEnvelopeActivity activity;

    CollectListHandler(SendTypeRedEnvelopeActivity activity) {
        super();
        this.activity = activity;
    }

    public boolean debug() {
        return true;
    }

    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        // A zero status code closes the dialog without a toast, and any other code shows the
        // response body as the error text.
        if (statusCode != 0) {
            activity.showErrorToast(response);
        }
    }

    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        // The same list object is kept on the activity and given to the adapter, so the activity
        // and the rows share one list.
        activity.redPacketList = new Gson().fromJson(response, (new RedPacketListTypeToken(this)).getType());
        activity.mAdapter.resetData(activity.redPacketList);
    }
}
