/*
 * Checks money transfers from the signed-in account, which holds 200, to another account holding
 * 50, through both the older and the ui transfer screens. A helper walks the older flow: the
 * mobile, the amount, then the pay password typed into the dialog. It waits for the toast that
 * ends the attempt, and the tests then compare that toast and both backend balances.
 */
package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.WalletTestSupport.await;
import static us.melretix.biketicket.wallet.WalletTestSupport.open;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import us.melretix.biketicket.R;
import us.melretix.biketicket.stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = WalletTestSupport.start("13800000001");
    }

    @After
    public void stop() {
        WalletTestSupport.stop(backend);
    }

    /** From the balance menu: the mobile, then the amount and the pay password; returns the screen of the amount. */
    private TransferAmountActivity transfer(String mobile, String amount, String password) throws Exception {
        TransferActivity transfer = open(TransferActivity.class, new Intent());
        ((EditText) transfer.findViewById(R.id.phone)).setText(mobile);
        transfer.findViewById(R.id.btnTransfer).performClick();

        final TransferAmountActivity screen = open(TransferAmountActivity.class, shadowOf(transfer).getNextStartedActivity());
        // The amount screen first learns whether the user has a pay password; the click below is
        // only made once it has.
        await(() -> screen.hadPayPassword);
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        screen.findViewById(R.id.transfer_btn).performClick();
        // Clears earlier toasts so the await below sees only one from this attempt, which matters
        // when a test makes several attempts in a row.
        ShadowToast.reset();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pPasswordGridView)).setText(password);
        await(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void transferMovesTheAmountToTheOtherUser() throws Exception {
        TransferAmountActivity screen = transfer("13800000002", "20", "123456");
        assertEquals("转账成功,请稍后查询", ShadowToast.getTextOfLatestToast());
        assertEquals(true, screen.isFinishing());
        // 200 - 20 = 180 for the sender and 50 + 20 = 70 for the receiver.
        assertEquals(180, backend.balance("13800000001"), 0.001);
        assertEquals(70, backend.balance("13800000002"), 0.001);
    }

    /** The ui wallet's transfer row opens the ui TransferActivity. */
    @Test
    public void uiTransferMovesTheAmountToo() throws Exception {
        us.melretix.biketicket.ui.wallet.TransferActivity transfer = open(us.melretix.biketicket.ui.wallet.TransferActivity.class, new Intent());
        ((EditText) transfer.findViewById(R.id.phone)).setText("13800000002");
        transfer.findViewById(R.id.next_button).performClick();

        final us.melretix.biketicket.ui.wallet.TransferAmountActivity screen = open(us.melretix.biketicket.ui.wallet.TransferAmountActivity.class,
                shadowOf(transfer).getNextStartedActivity());
        // The ui amount screen keeps hasPayPassword private, so it is read by reflection.
        await(() -> ReflectionHelpers.<Boolean>getField(screen, "hasPayPassword"));
        ((EditText) screen.findViewById(R.id.amount_input)).setText("30");
        screen.findViewById(R.id.confirm_button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pPasswordGridView)).setText("123456");
        await(screen::isFinishing);
        assertEquals("转账成功,请稍后查询", ShadowToast.getTextOfLatestToast());
        // The receiver's 50 + 30 = 80.
        assertEquals(80, backend.balance("13800000002"), 0.001);
    }

    @Test
    public void wrongPasswordTooMuchOrUnknownMobileAreRefused() throws Exception {
        transfer("13800000002", "20", "654321");
        assertEquals("支付密码错误，还可以再试4次", ShadowToast.getTextOfLatestToast());
        // 200.01 exceeds the 200 balance by 0.01.
        transfer("13800000002", "200.01", "123456");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        transfer("13900000009", "20", "123456");
        assertEquals("对方还不是单车用户", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts moved money.
        assertEquals(200, backend.balance("13800000001"), 0.001);
    }
}
