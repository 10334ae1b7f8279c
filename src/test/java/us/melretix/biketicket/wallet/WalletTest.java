/*
 * Covers the two wallet home screens, and credit card binding on the older one, against a running
 * backend signed in as an account holding 200. The first two tests follow the balance, the name
 * and the rows to the screens they start, reading each started intent from the activity's shadow.
 * The card tests fill the popup that the credit card row opens and press bind. They then check the
 * masked number on the wallet, the visibility of the card info block, and the card number the
 * backend keeps for the user.
 */
package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.WalletTestSupport.await;
import static us.melretix.biketicket.wallet.WalletTestSupport.open;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.LocalUser;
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
        // The older wallet shows the balance with one decimal, while the ui wallet below shows
        // "200".
        assertEquals("200.0", balance.getText().toString());
        wallet.findViewById(R.id.toolbar_title_right).performClick();
        Intent scan = shadowOf(wallet).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());

        wallet.findViewById(R.id.layoutBalance).performClick();
        // The account screen is opened from the intent the balance row started, so it gets the
        // same extras a real tap would give.
        BalanceActivity account = open(BalanceActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("200.0", ((TextView) account.findViewById(R.id.tvBalance)).getText().toString());
        account.findViewById(R.id.btnCharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.toolbar_title_right).performClick();
        // The right toolbar item opens a menu dialog, and its detail entry starts the history
        // screen.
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
        // The ui wallet's scan button passes scan_type scan_from_wallet to the scanner.
        assertEquals("scan_from_wallet", shadowOf(wallet).getNextStartedActivity().getStringExtra("scan_type"));
    }

    /** 绑定信用卡: the popup's card goes through Braintree.setup and tokenize (the stand-in gateway) and is bound on the backend. */
    @Test
    public void creditCardIsBoundThroughBraintree() throws Exception {
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.layoutCreditCard).performClick();
        // A sixteen-digit number ending in 1234, date 1230 and CVV 123; only the last four digits
        // are expected on screen and on the backend.
        Dialog card = fill("4000000000001234", "1230", "123");
        card.findViewById(R.id.btn_credit_card_bind).performClick();

        final TextView number = (TextView) wallet.findViewById(R.id.txtBankCardNumber);
        // Binding runs asynchronously, so the test waits for the masked number, where every digit
        // but the last four is X.
        await(() -> number.getText().toString().equals("XXXX XXXX XXXX 1234"));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.layoutCreditCardInfo).getVisibility());
        String token = LocalUser.getInstance().get().api_token;
        // Reads the user record straight from the backend with the stored api token, so the check
        // does not rely on the app's cached user.
        try (InputStream me = new URL(backend.baseUri() + "/api/v1/users/me.json?api_token=" + token).openStream()) {
            assertEquals("1234", new Gson().fromJson(new InputStreamReader(me, StandardCharsets.UTF_8), User.class).card_number);
        }
    }

    /** Braintree can't be set up when its gateway is gone after the client token: the progress goes, nothing is bound. */
    @Test
    public void creditCardBindEndsWhenBraintreeCannotBeSetUp() throws Exception {
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.layoutCreditCard).performClick();
        fill("4000000000001234", "1230", "123").findViewById(R.id.btn_credit_card_bind).performClick();
        // Right after the bind click, the latest dialog is the bind's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        ((AsyncHttpClient) ReflectionHelpers.getStaticField(BaseAPI.class, "http")).getThreadPool().submit(backend::stop).get();
        await(() -> !progress.isShowing());
        // The card info block stays hidden because nothing was bound.
        assertEquals(View.GONE, wallet.findViewById(R.id.layoutCreditCardInfo).getVisibility());
    }

    /** The popup refuses a valid date that is not MMYY and stays open; nothing is bound. */
    @Test
    public void creditCardPopupRefusesABadDate() throws Exception {
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.layoutCreditCard).performClick();
        // The date 123 has three digits, not the four of MMYY.
        Dialog card = fill("4000000000001234", "123", "123");
        card.findViewById(R.id.btn_credit_card_bind).performClick();
        assertTrue(card.isShowing());
        assertEquals(View.GONE, wallet.findViewById(R.id.layoutCreditCardInfo).getVisibility());
        // A fresh login shows the backend still holds no card number for the account.
        assertEquals("", new Gson().fromJson(backend.login("13800000001"), User.class).card_number);
    }

    private static Dialog fill(String number, String validDate, String cvv) {
        // The latest dialog is the card popup that the credit card row has just opened, so fill
        // must run right after that click.
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.edit_card_no)).setText(number);
        ((EditText) card.findViewById(R.id.edit_valid_date)).setText(validDate);
        ((EditText) card.findViewById(R.id.edit_cvv)).setText(cvv);
        return card;
    }
}
