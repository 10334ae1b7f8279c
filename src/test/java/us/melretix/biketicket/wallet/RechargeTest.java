/*
 * Drives the recharge flow of the signed-in account, whose backend balance starts at 50, through
 * its three tabs and the gift card screens. The package and custom-amount tests go from the
 * recharge screen to the payment screen and wait for the order id the backend assigned. They then
 * check that the order stays at status "0" and no money moves while payment is not completed. The
 * gift card tests redeem a card by scan, by API and by typed code, and follow the balance through
 * backend.balance.
 */
package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.WalletTestSupport.await;
import static us.melretix.biketicket.wallet.WalletTestSupport.open;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.GiftcardAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.wallet.recharge.GiftCardDetailActivity;
import us.melretix.biketicket.wallet.recharge.RechargeActivity;
import us.melretix.biketicket.wallet.recharge.RechargePaymentActivity;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = WalletTestSupport.start("13800000002");
    }

    @After
    public void stop() {
        WalletTestSupport.stop(backend);
    }

    /**
     * Tab 0 lists packages, 1 takes a gift card code and 2 a custom amount; idling lets the chosen
     * page lay out before the test reads it.
     */
    private RechargeActivity openTab(int tab) {
        RechargeActivity recharge = open(RechargeActivity.class, new Intent());
        ((TabLayout) recharge.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return recharge;
    }

    private static RechargePaymentActivity openPayment(Intent intent) throws Exception {
        RechargePaymentActivity payment = open(RechargePaymentActivity.class, intent);
        final TextView outId = (TextView) payment.findViewById(R.id.out_id);
        // A non-empty out_id view means the deposit order has been created and its id shown; the
        // tests read it to query the backend.
        await(() -> outId.length() > 0);
        return payment;
    }

    @Test
    public void packageMakesADepositOrderThatAlipayLeavesUnpaid() throws Exception {
        RechargeActivity recharge = openTab(0);
        final RecyclerView grid = (RecyclerView) recharge.findViewById(R.id.grid_view);
        // The packages load asynchronously, and the adapter may still be null until they arrive.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the package of 100 with 5 extra, as the price label below confirms.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_amount).performClick();

        RechargePaymentActivity payment = openPayment(shadowOf(recharge).getNextStartedActivity());
        TextView pay = (TextView) payment.findViewById(R.id.pay);
        assertEquals("充100送5元", ((TextView) payment.findViewById(R.id.price)).getText().toString());
        assertEquals("支付(￥100.00)", pay.getText().toString());
        pay.performClick();
        // The progress dialog closes once the payment call returns; the short sleep and the idle
        // let anything posted after that reach the main looper before the checks.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(payment.isFinishing());
        // Status "0" and an unchanged balance of 50 show the order was made but never paid.
        assertEquals("0", backend.orderStatus(((TextView) payment.findViewById(R.id.out_id)).getText().toString()));
        assertEquals(50, backend.balance("13800000002"), 0.001);
    }

    @Test
    public void otherAmountMakesADepositOrderThatWechatCannotPay() throws Exception {
        RechargeActivity recharge = openTab(2);
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("88");
        recharge.findViewById(R.id.btn_save).performClick();

        RechargePaymentActivity payment = openPayment(shadowOf(recharge).getNextStartedActivity());
        assertEquals("支付(￥88.00)", ((TextView) payment.findViewById(R.id.pay)).getText().toString());
        // Picks the other payment option before paying; with its app absent the screen only shows
        // a toast, leaving the order at status "0".
        payment.findViewById(R.id.layout_wepay).performClick();
        payment.findViewById(R.id.pay).performClick();

        assertEquals("您还未安装微信,无法完成支付,请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.orderStatus(((TextView) payment.findViewById(R.id.out_id)).getText().toString()));
    }

    @Test
    public void amountMustBeGivenAndAtMost2000() {
        RechargeActivity recharge = openTab(2);
        EditText amount = (EditText) recharge.findViewById(R.id.et_amount);
        // First an empty amount is refused, then 2001, one above the 2000 limit; neither click
        // starts the payment screen.
        recharge.findViewById(R.id.btn_save).performClick();
        assertEquals("额度不能低于等于0", amount.getError().toString());
        amount.setText("2001");
        recharge.findViewById(R.id.btn_save).performClick();
        assertEquals("不能超出2000额度", amount.getError().toString());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void scannedGiftCardGoesIntoTheBalance() throws Exception {
        Intent scanned = new Intent().putExtra("type", "giftcard").putExtra("value", "GC1001");
        // The ui recharge screen, opened as a scan result of type giftcard, starts the detail
        // screen by itself, so the test waits for that intent.
        us.melretix.biketicket.ui.wallet.recharge.RechargeActivity recharge = open(us.melretix.biketicket.ui.wallet.recharge.RechargeActivity.class, scanned);
        await(() -> shadowOf(recharge).peekNextStartedActivity() != null);

        GiftCardDetailActivity detail = open(GiftCardDetailActivity.class, shadowOf(recharge).getNextStartedActivity());
        detail.findViewById(R.id.btn_exchange).performClick();
        await(detail::isFinishing);

        assertEquals("礼品卡 单车观影礼品卡 ￥50.00 已经兑换成功.并充值到你的账户上", ShadowToast.getTextOfLatestToast());
        // Redeeming the 50 card takes the balance from 50 to 100.
        assertEquals(100, backend.balance("13800000002"), 0.001);
    }

    @Test
    public void redeemedGiftCardCannotBeRedeemedAgain() throws Exception {
        final boolean[] redeemed = new boolean[1];
        // Redeems GC1002 through the API first, so the screen later meets a card that is already
        // used.
        GiftcardAPI.exchange(LocalUser.getInstance().getApiToken(), "GC1002", new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                redeemed[0] = true;
            }
        });
        await(() -> redeemed[0]);

        RechargeActivity recharge = openTab(1);
        ((EditText) recharge.findViewById(R.id.txt_recharge_giftcard_input)).setText("GC1002");
        recharge.findViewById(R.id.button_charge).performClick();
        await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        GiftCardDetailActivity detail = open(GiftCardDetailActivity.class, shadowOf(recharge).getNextStartedActivity());

        Button exchange = (Button) detail.findViewById(R.id.btn_exchange);
        assertEquals("已兑换", exchange.getText().toString());
        assertFalse(exchange.isEnabled());
        // The extra 150 - 50 = 100 came from the API redemption; opening the card's detail again
        // added nothing.
        assertEquals(150, backend.balance("13800000002"), 0.001);
    }
}
