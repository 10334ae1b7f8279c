package us.melretix.biketicket.wallet.redpackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.redpackage.RedPacketTesting.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.ui.wallet.redpackage.CreateLuckyMoneyActivity;
import us.melretix.biketicket.ui.wallet.redpackage.LuckyMoneyPaymentActivity;
import us.melretix.biketicket.ui.wallet.redpackage.SendLuckyMoneyActivity;

@RunWith(RobolectricTestRunner.class)
public class PayRedPacketTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The payment as the red packet screen opens it: extra "redPacketOrder"; shown once the wallet is loaded. */
    private LuckyMoneyPaymentActivity openPayment(LuckyMoney order) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyPaymentActivity.class);
        intent.putExtra("redPacketOrder", order);
        LuckyMoneyPaymentActivity activity = Robolectric.buildActivity(LuckyMoneyPaymentActivity.class, intent).setup().get();
        // The balance hint stays empty until the wallet answer arrives, so the screen is handed
        // back only once the balance it compares the amount with is loaded.
        await(() -> !text(activity.getWindow().getDecorView(), R.id.balanceHint).isEmpty());
        return activity;
    }

    private static void enterPayPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pPasswordGridView)).setText(password);
    }

    @Test
    public void createARedPacket() throws Exception {
        login(OWNER);
        // the wallet's red packet button opens it without extras
        CreateLuckyMoneyActivity activity = Robolectric.buildActivity(CreateLuckyMoneyActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.countEdit)).setText("2");
        ((EditText) screen.findViewById(R.id.amountEdit)).setText("5");
        ((EditText) screen.findViewById(R.id.sendWordEdit)).setText("看电影去");
        // Two packets of 5 give a total of 10, shown after the currency sign and a space.
        assertEquals("￥ 10", text(screen, R.id.totalText));

        screen.findViewById(R.id.sendButton).performClick();
        // The payment screen is started only after the create request is answered, so the start is
        // awaited rather than checked at once.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuckyMoneyPaymentActivity.class.getName(), payment.getComponent().getClassName());
        LuckyMoney order = (LuckyMoney) payment.getSerializableExtra("redPacketOrder");
        assertEquals(10.0, order.amount, 0.001);
        // Creating alone leaves the order at status "0"; the balance case shows it reaching "1"
        // once paid.
        assertEquals("0", backend.orderStatus(order.out_id));
    }

    @Test
    public void payByBalanceWithThePayPassword() throws Exception {
        LuckyMoney order = new Gson().fromJson(createdPacket(OWNER, "5", "2"), LuckyMoney.class);
        LuckyMoneyPaymentActivity activity = openPayment(order);
        activity.findViewById(R.id.balanceRow).performClick();
        activity.findViewById(R.id.payButton).performClick();
        enterPayPassword("123456");
        // The payment screen finishes after a successful pay, which is the signal to inspect the
        // activity it started next.
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendLuckyMoneyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.out_id, next.getStringExtra("id"));
        assertEquals("1", backend.orderStatus(order.out_id));
        // 190 is OWNER's 200, seen untouched in the wrong-password case, less the 10 of two 5
        // packets.
        assertEquals(190.0, backend.balance(OWNER), 0.001);
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        LuckyMoney order = new Gson().fromJson(createdPacket(OWNER, "5", "2"), LuckyMoney.class);
        LuckyMoneyPaymentActivity activity = openPayment(order);
        activity.findViewById(R.id.balanceRow).performClick();
        activity.findViewById(R.id.payButton).performClick();
        enterPayPassword("654321");
        // The toast carries the number of attempts left; the order stays unpaid and the balance
        // stays at 200.
        await(() -> "支付密码错误，还可以再试4次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", backend.orderStatus(order.out_id));
        assertEquals(200.0, backend.balance(OWNER), 0.001);
    }

    @Test
    public void tooLittleBalanceIsShownAndNotPaid() throws Exception {
        // Two packets of 150 cost 300, more than OWNER's 200.
        LuckyMoney order = new Gson().fromJson(createdPacket(OWNER, "150", "2"), LuckyMoney.class);
        LuckyMoneyPaymentActivity activity = openPayment(order);
        activity.findViewById(R.id.balanceRow).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.insufficientText).getVisibility());
        activity.findViewById(R.id.payButton).performClick();
        // No await here: the shortfall toast shows straight after the click, with no request to
        // wait for.
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.orderStatus(order.out_id));
    }

    @Test
    public void weChatPayCannotCompleteHereAndStaysUnpaid() throws Exception {
        LuckyMoney order = new Gson().fromJson(createdPacket(OWNER, "5", "2"), LuckyMoney.class);
        LuckyMoneyPaymentActivity activity = openPayment(order);
        activity.findViewById(R.id.wechatLayout).performClick();
        activity.findViewById(R.id.payButton).performClick();
        // WeChat is not installed in the test environment, so the screen refuses at once and the
        // order stays unpaid.
        assertEquals("您还未安装微信,无法完成支付,请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.orderStatus(order.out_id));
    }
}
