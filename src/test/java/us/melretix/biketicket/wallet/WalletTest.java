package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.WalletTestSupport.await;
import static us.melretix.biketicket.wallet.WalletTestSupport.open;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.wallet.QRCodeActivity;
import us.melretix.biketicket.wallet.recharge.RechargeActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = WalletTestSupport.start("13800000001");
    }

    @After
    public void stop() {
        WalletTestSupport.stop(backend);
    }

    /** The main screen's drawer opens the wallet without extras; its balance row opens the account, whose menu leads on. */
    @Test
    public void walletShowsTheBalanceAndOpensItsAccount() throws Exception {
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        final TextView balance = (TextView) wallet.findViewById(R.id.balance);
        await(() -> balance.length() > 0);
        assertEquals("200.0", balance.getText().toString());
        wallet.findViewById(R.id.toolbar_title_right).performClick();
        Intent scan = shadowOf(wallet).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());

        wallet.findViewById(R.id.layoutBalance).performClick();
        BalanceActivity account = open(BalanceActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("200.0", ((TextView) account.findViewById(R.id.tvBalance)).getText().toString());
        account.findViewById(R.id.btnCharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.toolbar_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_view_detail).performClick();
        assertEquals(BalanceDetailActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ui main screen's drawer opens the ui wallet: the balance, the user's name, and its rows. */
    @Test
    public void uiWalletShowsTheBalanceAndTheName() throws Exception {
        us.melretix.biketicket.ui.wallet.WalletActivity wallet = open(us.melretix.biketicket.ui.wallet.WalletActivity.class, new Intent());
        final TextView name = (TextView) wallet.findViewById(R.id.username);
        await(() -> name.length() > 0);
        assertEquals("小单", name.getText().toString());
        assertEquals("200", ((TextView) wallet.findViewById(R.id.balance)).getText().toString());

        wallet.findViewById(R.id.topup_view).performClick();
        assertEquals(us.melretix.biketicket.ui.wallet.recharge.RechargeActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.toolbar_title_right).performClick();
        assertEquals("scan_from_wallet", shadowOf(wallet).getNextStartedActivity().getStringExtra("scan_type"));
    }

    @Test
    public void creditCardStaysUnboundAndTheWalletSaysSo() throws Exception {
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.layoutCreditCard).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.edit_card_no)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.edit_valid_date)).setText("1230");
        ((EditText) card.findViewById(R.id.edit_cvv)).setText("123");
        card.findViewById(R.id.btn_credit_card_bind).performClick();

        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("信用卡绑定失败"));
        assertEquals(View.GONE, wallet.findViewById(R.id.layoutCreditCardInfo).getVisibility());
        assertEquals("", new Gson().fromJson(backend.login("13800000001"), User.class).card_number);
    }
}
