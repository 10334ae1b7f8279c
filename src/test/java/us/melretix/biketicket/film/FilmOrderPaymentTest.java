/*
 * Robolectric tests for paying film orders on OrderPaymentActivity and FilmOrderPaymentActivity
 * against the stub backend. They cover balance payment with the pay password, a wrong password,
 * too little balance, Alipay and WeChat Pay, cancelling on back, an expired order, and an order
 * made through the web seat page. They also cover the WeChat result entry screen and the combo
 * screen's card page. Each test creates an order through FilmOrderBackend, opens a screen on it,
 * and checks both the screen and the order status and balance the server keeps. User 13800000001
 * starts with a balance of 200 and pay password 123456, and user 13800000002 starts with 50.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.film.FilmOrderBackend.await;
import static us.melretix.biketicket.film.FilmOrderBackend.awaitDelayed;
import static us.melretix.biketicket.film.FilmOrderBackend.awaitToast;
import static us.melretix.biketicket.film.FilmOrderBackend.type;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;
import us.melretix.biketicket.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class FilmOrderPaymentTest {

    /**
     * Set at the start of each test and released by stop after it.
     */
    private FilmOrderBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    /** The payment screen as the web seat page opens it, once the order and the wallet are shown. */
    private OrderPaymentActivity open(String outId) {
        OrderPaymentActivity screen = Robolectric.buildActivity(OrderPaymentActivity.class,
                new Intent().putExtra("id", outId).putExtra("show", true)).setup().get();
        // The order name and the wallet balance come in separate answers, so the wait holds until
        // both are shown.
        await(() -> text(screen, R.id.txt_name).length() > 0 && text(screen, R.id.txt_balance).length() > 0);
        return screen;
    }

    private static String text(OrderPaymentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void payByBalance(OrderPaymentActivity screen) {
        // Without this first click the pay button takes the default way, which the Alipay test
        // relies on.
        screen.findViewById(R.id.layout_balance).performClick();
        screen.findViewById(R.id.btn_pay).performClick();
    }

    private static void enterPayPassword(String password) {
        // The latest dialog is the password dialog the pay button opened. The tests only set its
        // text and click nothing more, then wait for the outcome.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pPasswordGridView)).setText(password);
    }

    @Test
    public void orderIsPaidByBalanceWithThePayPassword() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        String outId = backend.order("4", "1:1|1:2");
        OrderPaymentActivity screen = open(outId);
        assertEquals("星河远航", text(screen, R.id.txt_name));
        // Two seats of show 4 come to 90.00.
        assertEquals("支付 (￥ 90.00)", text(screen, R.id.btn_pay));

        payByBalance(screen);
        enterPayPassword("123456");
        // The screen finishes only after a delay, so the looper clock must move. It then opens the
        // ticket detail for the same out_id.
        awaitDelayed(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyFilmTicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(outId, next.getStringExtra("id"));
        assertEquals("SUCCESS", backend.server.orderStatus(outId));
        // 200 minus the 90 paid leaves 110.
        assertEquals(110, backend.server.balance("13800000001"), 0.001);
    }

    @Test
    public void wrongPayPasswordIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        String outId = backend.order("4", "2:1");
        OrderPaymentActivity screen = open(outId);
        payByBalance(screen);
        enterPayPassword("000000");
        // A wrong password leaves the order PENDING and the balance at 200.
        awaitToast("支付密码错误，还可以再试4次");
        assertEquals("PENDING", backend.server.orderStatus(outId));
        assertEquals(200, backend.server.balance("13800000001"), 0.001);
    }

    @Test
    public void tooLittleBalanceIsSaid() throws Exception {
        backend = new FilmOrderBackend("13800000002");
        OrderPaymentActivity screen = open(backend.order("4", "3:1|3:2"));
        payByBalance(screen);
        // The user's 50 is below the order's cost, so the toast comes straight after the pay tap
        // and no password is asked for.
        awaitToast("账户余额不足");
        assertEquals(50, backend.server.balance("13800000002"), 0.001);
    }

    @Test
    public void alipayCantCompleteHereAndTheOrderStaysUnpaid() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        String outId = backend.order("4", "4:1");
        OrderPaymentActivity screen = open(outId);
        // No payment way is chosen here, so the default Alipay path runs, and in this environment
        // it ends with the cancelled toast.
        screen.findViewById(R.id.btn_pay).performClick();
        awaitToast("支付取消");
        assertEquals("PENDING", backend.server.orderStatus(outId));
    }

    @Test
    public void weChatPayCantCompleteHereAndTheOrderStaysUnpaid() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        String outId = backend.order("4", "4:2");
        OrderPaymentActivity screen = open(outId);
        screen.findViewById(R.id.layout_wepay).performClick();
        screen.findViewById(R.id.btn_pay).performClick();
        // The WeChat app is not installed under Robolectric, so the screen says so and the order
        // is left unpaid.
        awaitToast("您还未安装微信,无法完成支付,请先安装微信");
        assertEquals("PENDING", backend.server.orderStatus(outId));
    }

    @Test
    public void orderIsCancelledOnTheWayBack() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        String outId = backend.order("4", "4:3");
        OrderPaymentActivity screen = open(outId);
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("返回将取消该订单", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog cancels the order on the server before the screen finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("订单已取消");
        assertTrue(screen.isFinishing());
        assertEquals("CANCELED", backend.server.orderStatus(outId));
    }

    @Test
    public void expiredOrderIsNotPaid() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        String outId = backend.order("4", "4:4");
        OrderPaymentActivity screen = open(outId);
        // The order expires after the screen has loaded it, so the screen still offers to pay and
        // the backend refuses.
        backend.server.expire(outId);
        payByBalance(screen);
        enterPayPassword("123456");
        awaitToast("订单已过期");
        assertEquals("OUTDATE", backend.server.orderStatus(outId));
        // Paying an expired order leaves the balance at 200.
        assertEquals(200, backend.server.balance("13800000001"), 0.001);
    }

    @Test
    public void orderOfTheWebSeatPageIsShownForPayment() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        HttpURLConnection page = (HttpURLConnection) new URL(backend.server.baseUri() + "/api/v1/shows/4/display?api_token="
                + backend.token).openConnection();
        // Redirects are turned off so that the Location header, which names the new order, can be
        // read.
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        page.getOutputStream().write("seats=6:5|6:6".getBytes(StandardCharsets.UTF_8));
        String orderUrl = page.getHeaderField("Location");
        // Everything after the last '/' of the redirect is the out_id.
        OrderPaymentActivity screen = open(orderUrl.substring(orderUrl.lastIndexOf('/') + 1));
        // Each "row:seat" pair, such as 6:5, is shown as 6排5座 followed by two spaces.
        assertEquals("6排5座  6排6座  ", text(screen, R.id.txt_seat));
        assertEquals("支付 (￥ 90.00)", text(screen, R.id.btn_pay));
    }

    @Test
    public void weChatsPayResultIsKeptForThePaymentScreen() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        // The response is written into the extras the way the WeChat SDK delivers it.
        cancelled.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The other extras are the message fields the SDK reads from an incoming intent, built
        // over the same content, SDK version 1 and package.
        Intent fromWeChat = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        // The entry screen finishes at once and leaves the response's error code on the
        // application for the payment screen; -2 is the SDK's ERR_USER_CANCEL.
        assertEquals(-2, ((BikeApplication) entry.getApplication()).WXPayStatus);
    }

    @Test
    public void comboPaymentScreenPaysByBalance() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        Order order = backend.orderOf(backend.order("4", "8:1"));
        FilmOrderPaymentActivity screen = Robolectric.buildActivity(FilmOrderPaymentActivity.class,
                new Intent().putExtra("filmOrder", order)).setup().get();
        assertEquals("星河远航", ((TextView) screen.findViewById(R.id.film_name)).getText().toString());
        // The balance row is tapped only after the wallet has arrived.
        await(() -> screen.wallet != null);
        screen.findViewById(R.id.balance_row).performClick();
        screen.findViewById(R.id.pay_button).performClick();
        enterPayPassword("123456");
        // Unlike OrderPaymentActivity, this screen is awaited without moving the clock.
        await(screen::isFinishing);
        assertEquals(MyFilmTicketDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A single seat costs 45, half of the two-seat 90, so 200 leaves 155.
        assertEquals(155, backend.server.balance("13800000001"), 0.001);
    }

    @Test
    public void comboPaymentScreensCardPageCantCompleteHere() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        Order order = backend.orderOf(backend.order("4", "8:2"));
        FilmOrderPaymentActivity screen = Robolectric.buildActivity(FilmOrderPaymentActivity.class,
                new Intent().putExtra("filmOrder", order)).setup().get();
        screen.findViewById(R.id.credit_card_row).performClick();
        screen.findViewById(R.id.pay_button).performClick();
        // The card page is started for a result only after a request, so its intent is awaited.
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent bank = shadowOf(screen).getNextStartedActivityForResult().intent;
        FilmPufaActivity page = Robolectric.buildActivity(FilmPufaActivity.class, bank).setup().get();
        // The web view loads the web root's /pay page with the order's out_id.
        assertEquals(backend.server.webUri() + "/pay?out_id=" + order.out_id,
                shadowOf((WebView) page.findViewById(R.id.pufa_web_view)).getLastLoadedUrl());
        page.onBackPressed();
        // Robolectric does not route results between separately built activities, so the page's
        // result code after back is handed to the payment screen by hand.
        shadowOf(screen).receiveResult(bank, shadowOf(page).getResultCode(), null);
        awaitToast("取消支付!");
        assertEquals("PENDING", backend.server.orderStatus(order.out_id));
    }
}
