package us.melretix.biketicket.ui.wallet.redpackage;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import us.melretix.biketicket.model.LuckyMoney;

/** A red packet's payment screen (this one and wallet.redpackage's), as its payment callbacks use it. */
public interface RedPacketPaymentScreen {

    LuckyMoney luckyMoney();

    IWXAPI wxApi();

    /** Gets Alipay's result. */
    Handler handler();

    /** The screen that sends the packet once it is paid. */
    Class<? extends Activity> sendScreen();
}
