package us.melretix.biketicket.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.melretix.biketicket.BikeApplication;

/**
 * WeChat hands the result of a payment to this activity; it keeps the result in BikeApplication.WXPayStatus
 * for the payment screen that resumes next.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payment result comes in the launching intent, and handleIntent hands it to onResp on
        // this handler.
        WXAPIFactory.createWXAPI(this, WECHAT_APP_ID).handleIntent(getIntent(), this);
        // The activity has no screen of its own, so it closes as soon as the intent is handled.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment answers are kept; the error code is stored as WeChat sent it, for the
        // payment screen to read.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ((BikeApplication) getApplication()).WXPayStatus = resp.errCode;
        }
    }
}
