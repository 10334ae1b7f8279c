/*
 * Robolectric tests for the pay password: setting it by entering it twice, restarting when the two
 * entries differ, failing when the backend is down, resetting it with an SMS code, and opening the
 * update from the wallet popup. Same-named screens in this package and in ui.film are both driven,
 * each with its own input ids. Each outcome is checked against the backend through verify, not
 * only through toasts. User 13800000002 starts with no pay password, and 13800000001 starts with
 * 123456.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.film.FilmOrderBackend.await;
import static us.melretix.biketicket.film.FilmOrderBackend.awaitToast;
import static us.melretix.biketicket.film.FilmOrderBackend.call;
import static us.melretix.biketicket.film.FilmOrderBackend.type;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.ui.popup.WalletBalancePopup;
import us.melretix.biketicket.util.Security;

@RunWith(RobolectricTestRunner.class)
public class FilmOrderPayPasswordTest {

    /**
     * Set at the start of each test and released by stop after it.
     */
    private FilmOrderBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * The backend is sent the MD5 of the password. The result is the answer body, which holds
     * "have_password":true once a password is set, or "refused <status> <body>" from call.
     */
    private String verify(String password) {
        return call(h -> WalletAPI.passwordVerify(backend.token, Security.md5(password), h));
    }

    @Test
    public void firstPayPasswordIsEnteredTwiceAndSet() throws Exception {
        backend = new FilmOrderBackend("13800000002");
        SetPayPasswordActivity screen = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        type(screen.getWindow().getDecorView(), R.id.paypasswordView, "654321");
        // The first tap takes the entry and asks for it again; only the second tap, with a
        // matching entry, sets the password.
        screen.findViewById(R.id.toolbar_title_right).performClick();
        type(screen.getWindow().getDecorView(), R.id.paypasswordView, "654321");
        screen.findViewById(R.id.toolbar_title_right).performClick();
        // Setting the password finishes the screen with RESULT_OK for the screen that started it.
        awaitToast("支付密码设置完成");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(verify("654321").contains("\"have_password\":true"));
    }

    @Test
    public void secondEntryThatDiffersStartsOver() throws Exception {
        backend = new FilmOrderBackend("13800000002");
        SetPayPasswordActivity screen = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        type(screen.getWindow().getDecorView(), R.id.paypasswordView, "654321");
        screen.findViewById(R.id.toolbar_title_right).performClick();
        type(screen.getWindow().getDecorView(), R.id.paypasswordView, "111111");
        screen.findViewById(R.id.toolbar_title_right).performClick();
        awaitToast("支付密码不匹配,请重新输入");
        // When the entries differ, the screen stays open and the backend still has no password, so
        // verify is refused with 422.
        assertFalse(screen.isFinishing());
        assertEquals("refused 422 {\"errors\":\"请先设置支付密码\"}", verify("654321"));
    }

    @Test
    public void failedSetLetsGoOfTheScreen() throws Exception {
        backend = new FilmOrderBackend("13800000002");
        SetPayPasswordActivity screen = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        // The server is stopped before either entry, so the set request fails at the network.
        backend.server.stop();
        for (int i = 0; i < 2; i++) {
            type(screen.getWindow().getDecorView(), R.id.paypasswordView, "654321");
            screen.findViewById(R.id.toolbar_title_right).performClick();
        }
        awaitToast("支付密码设置失败,请重试");
        // The dialog shown while the request runs is dismissed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payPasswordIsResetWithTheSmsCode() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        PayPasswordResetGetCodeActivity codeScreen = Robolectric.buildActivity(PayPasswordResetGetCodeActivity.class).setup().get();
        codeScreen.findViewById(R.id.btn_get_code).performClick();
        awaitToast("验证码已经发送!");
        // The SMS code is read from the stub server, which stands in for the user's phone.
        type(codeScreen.getWindow().getDecorView(), R.id.text_input_code, backend.server.smsCode("13800000001"));
        codeScreen.findViewById(R.id.toolbar_title_right).performClick();
        // Confirming the code opens the reset screen, and that intent is what the reset screen is
        // built from below.
        Intent next = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(PayPasswordResetActivity.class.getName(), next.getComponent().getClassName());

        PayPasswordResetActivity resetScreen = Robolectric.buildActivity(PayPasswordResetActivity.class, next).setup().get();
        type(resetScreen.getWindow().getDecorView(), R.id.pPasswordGridView, "777888");
        resetScreen.findViewById(R.id.toolbar_title_right).performClick();
        type(resetScreen.getWindow().getDecorView(), R.id.pPasswordGridView, "777888");
        resetScreen.findViewById(R.id.toolbar_title_right).performClick();
        awaitToast("支付密码重置成功!");
        assertTrue(resetScreen.isFinishing());
        assertTrue(verify("777888").contains("\"have_password\":true"));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        // The code screen's intent is replaced by one carrying a code the backend refuses.
        Intent intent = new Intent().putExtra("code", "000000");
        PayPasswordResetActivity resetScreen = Robolectric.buildActivity(PayPasswordResetActivity.class, intent).setup().get();
        type(resetScreen.getWindow().getDecorView(), R.id.pPasswordGridView, "777888");
        resetScreen.findViewById(R.id.toolbar_title_right).performClick();
        type(resetScreen.getWindow().getDecorView(), R.id.pPasswordGridView, "777888");
        resetScreen.findViewById(R.id.toolbar_title_right).performClick();
        awaitToast("验证码错误");
        assertFalse(resetScreen.isFinishing());
        // After the refusal the old password 123456 still verifies.
        assertTrue(verify("123456").contains("\"have_password\":true"));
    }

    @Test
    public void uiScreenSetsTheFirstPayPassword() throws Exception {
        backend = new FilmOrderBackend("13800000002");
        // The screen of the same name in ui.film, with its own input id pay_password_input.
        us.melretix.biketicket.ui.film.SetPayPasswordActivity screen =
                Robolectric.buildActivity(us.melretix.biketicket.ui.film.SetPayPasswordActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            type(screen.getWindow().getDecorView(), R.id.pay_password_input, "246810");
            screen.findViewById(R.id.toolbar_title_right).performClick();
        }
        awaitToast("支付密码设置完成");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(verify("246810").contains("\"have_password\":true"));
    }

    @Test
    public void uiScreensResetThePayPasswordWithTheSmsCode() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        // The code screen in ui.film, whose button and input are fetchCodeButton and codeInput.
        us.melretix.biketicket.ui.film.PayPasswordResetGetCodeActivity codeScreen =
                Robolectric.buildActivity(us.melretix.biketicket.ui.film.PayPasswordResetGetCodeActivity.class).setup().get();
        codeScreen.findViewById(R.id.fetchCodeButton).performClick();
        awaitToast("验证码已经发送!");
        type(codeScreen.getWindow().getDecorView(), R.id.codeInput, backend.server.smsCode("13800000001"));
        codeScreen.findViewById(R.id.toolbar_title_right).performClick();
        Intent next = shadowOf(codeScreen).getNextStartedActivity();

        us.melretix.biketicket.ui.film.PayPasswordResetActivity resetScreen =
                Robolectric.buildActivity(us.melretix.biketicket.ui.film.PayPasswordResetActivity.class, next).setup().get();
        for (int i = 0; i < 2; i++) {
            type(resetScreen.getWindow().getDecorView(), R.id.pPasswordGridView, "135790");
            resetScreen.findViewById(R.id.toolbar_title_right).performClick();
        }
        awaitToast("支付密码重置成功!");
        assertTrue(verify("135790").contains("\"have_password\":true"));
    }

    @Test
    public void walletPopupOpensTheUpdateOfThePayPassword() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        // A plain Activity is enough to host the popup and to record the activity it starts.
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        // With true as its second argument the popup's action reads as the update label asserted
        // below, and a tap on it opens the code screen.
        WalletBalancePopup popup = new WalletBalancePopup(wallet, true);
        popup.show();
        TextView action = (TextView) popup.findViewById(R.id.action_set_password);
        assertEquals("修改支付密码", action.getText().toString());
        action.performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PayPasswordResetGetCodeActivity.class.getName(), next.getComponent().getClassName());
        PayPasswordResetGetCodeActivity codeScreen = Robolectric.buildActivity(PayPasswordResetGetCodeActivity.class, next).setup().get();
        // The code screen built from the popup's intent shows that same label as its title.
        assertEquals("修改支付密码", ((TextView) codeScreen.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
