package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.Gson;

import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;

class CollectListHandler extends RestResponseHandler {
    final SendTypeRedEnvelopeActivity activity;

    CollectListHandler(SendTypeRedEnvelopeActivity sendtyperedenvelopeactivity) {
        super();
        activity = sendtyperedenvelopeactivity;
    }

    public boolean debug() {
        return true;
    }

    public void onFailure(int i, String s, Throwable throwable) {
        activity.dismissProgressDialog();
        if (i != 0) {
            activity.showErrorToast(s);
        }
    }

    public void onSuccess(int i, String s) {
        activity.dismissProgressDialog();
        activity.redPacketList = (List) new Gson().fromJson(s, (new RedPacketListTypeToken(this)).getType());
        activity.mAdapter.resetData(activity.redPacketList);
    }
}
