/*
 * Drives the film order payment screens under Robolectric against a FilmOrderBackend made fresh
 * for each test, and checks each outcome both on screen and in the backend's own order, balance
 * and card records. Orders are placed on show 4 by seat, and the card tests first bind CARD
 * through the same OrderAPI2 calls the app makes. When one screen starts another, next() takes the
 * started intent and builds the new screen from it, so each flow runs screen by screen as a user
 * would. Some tests build and drive a screen while holding the monitor of backend.server, so those
 * steps run as one block against any code synchronized on that object.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.film.FilmOrderBackend.await;
import static us.melretix.biketicket.film.FilmOrderBackend.awaitToast;
import static us.melretix.biketicket.film.FilmOrderBackend.call;
import static us.melretix.biketicket.film.FilmOrderBackend.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI2;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;
import us.melretix.biketicket.ui.film.FilmOrderPaymentActivity;
import us.melretix.biketicket.ui.film.FilmPufaActivity;
import us.melretix.biketicket.ui.film.FilmPufaPayActivity;
import us.melretix.biketicket.ui.film.PufaPayActivity;
import us.melretix.biketicket.ui.film.ReadProtocolActivity;
import us.melretix.biketicket.ui.film.UnbindCreditCardActivity;
import us.melretix.biketicket.ui.film.VerifyIdentityActivity;

/** The payment screen of the native seat map, and the Pufa credit card it leads to. */
@RunWith(RobolectricTestRunner.class)
public class FilmOrderPufaTest {

    /**
     * Shared by binding, unbinding and the masked-number check, so the card payment test expects
     * the last four digits of CARD.
     */
    private static final String CARD = "6225880000001234", ID_NUMBER = "110101199001011234";
    /**
     * Each test assigns this as its first step, and stop() shuts it down after the test.
     */
    private FilmOrderBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Places an order for show 4 with seats given as row:column, then fetches the full Order for
     * its out id.
     */
    private Order order(String seats) throws Exception {
        return backend.orderOf(backend.order("4", seats));
    }

    /**
     * sendVerifyCode has to run first so the server holds an SMS code for CARD to hand back;
     * bindCreditCard then uses that code with the holder's name, ID number and phone.
     */
    private void bindCard() {
        call(h -> OrderAPI2.sendVerifyCode(backend.token, CARD, h));
        String code = backend.server.smsCode(CARD);
        call(h -> OrderAPI2.bindCreditCard(backend.token, "小单", CARD, ID_NUMBER, "123", "13800000001", "01", "30", "12", code, h));
    }

    /**
     * peekNextStartedActivity leaves the intent in the queue while waiting, and
     * getNextStartedActivity then removes it, so a later call sees only activities started after
     * this one.
     */
    private static <T extends Activity> T next(Activity screen, Class<T> type) {
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Back on the payment screen asks for confirmation, and only confirming cancels the order on
     * the server.
     */
    @Test
    public void leavingThePaymentIsConfirmedAndCancelsTheOrder() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        Order order = order("7:3");
        FilmOrderPaymentActivity screen = Robolectric.buildActivity(FilmOrderPaymentActivity.class,
                new Intent().putExtra("filmOrder", order)).setup().get();
        screen.onBackPressed();
        Button confirm = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("返回将取消该订单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("确认", confirm.getText().toString());
        confirm.performClick();
        // The order status is read only once the screen is finishing, which is after the confirm
        // button has been handled.
        await(screen::isFinishing);
        assertEquals("CANCELED", backend.server.orderStatus(order.out_id));
    }

    /**
     * The screen gets only the order id here, so it must fetch the order itself, and pressing back
     * has to work before that fetch is answered.
     */
    @Test
    public void leavingBeforeTheOrderOpenedByItsIdLoadsLeaves() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        String outId = backend.order("4", "7:3");
        FilmOrderPaymentActivity screen;
        synchronized (backend.server) {
            screen = Robolectric.buildActivity(FilmOrderPaymentActivity.class, new Intent().putExtra("id", outId)).setup().get();
            screen.onBackPressed();
        }
        // Checked right after the block, with no wait, so the screen must finish even though it
        // never had the order loaded.
        assertTrue(screen.isFinishing());
    }

    /**
     * Two taps on balance before the wallet is known must do nothing that blocks a later tap; once
     * the wallet field is set, a single tap opens the password grid dialog.
     */
    @Test
    public void balanceTappedTwiceBeforeTheWalletLoadsWaitsForIt() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        Order order = order("7:1");
        FilmOrderPaymentActivity screen;
        synchronized (backend.server) {
            screen = Robolectric.buildActivity(FilmOrderPaymentActivity.class, new Intent().putExtra("filmOrder", order)).setup().get();
            screen.findViewById(R.id.pay_balance).performClick();
            screen.findViewById(R.id.pay_balance).performClick();
        }
        // The private wallet field is read by reflection because the screen shows no sign that the
        // wallet has loaded.
        await(() -> ReflectionHelpers.getField(screen, "wallet") != null);
        screen.findViewById(R.id.pay_balance).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pPasswordGridView) != null);
    }

    /**
     * A one-seat order paid from the balance, so the balance left is 155 after the 45 charged for
     * one seat on show 4.
     */
    @Test
    public void nativeOrderIsPaidByBalanceWithThePayPassword() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        Order order = order("7:1");
        FilmOrderPaymentActivity screen = Robolectric.buildActivity(FilmOrderPaymentActivity.class,
                new Intent().putExtra("filmOrder", order)).setup().get();
        assertEquals("星河远航", text(screen, R.id.filmName));
        await(() -> ReflectionHelpers.getField(screen, "wallet") != null);
        screen.findViewById(R.id.pay_balance).performClick();
        screen.findViewById(R.id.pay_balance).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pPasswordGridView)).setText("123456");
        awaitToast("支付成功");
        // After the toast, the screen has started the ticket detail screen, and the server marks
        // the order SUCCESS.
        assertEquals(MyFilmTicketDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("SUCCESS", backend.server.orderStatus(order.out_id));
        assertEquals(155, backend.server.balance("13800000001"), 0.001);
    }

    /**
     * The card is bound but the screen is stopped before its card check is answered; the result
     * must be shown after the screen returns and again after it is recreated, without adding a
     * second entry to the container.
     */
    @Test
    public void cardCheckedWhileTheUserIsAwayShowsOnceWhenBackAndTurned() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        bindCard();
        Intent intent = new Intent().putExtra("filmOrder", order("7:2"));
        ActivityController<FilmPufaPayActivity> pufa;
        synchronized (backend.server) {
            pufa = Robolectric.buildActivity(FilmPufaPayActivity.class, intent).setup();
            // Pausing and stopping inside the block means the screen is already in the background
            // before anything synchronized on the server can go ahead.
            pufa.pause().stop();
        }
        // A direct card check while the screen is away, so the server has answered at least once
        // before the screen comes back.
        call(h -> OrderAPI2.checkCreditCard(backend.token, h));
        pufa.restart().start().resume();
        await(() -> pufa.get().findViewById(R.id.credit_card_number) != null);
        pufa.recreate();
        call(h -> OrderAPI2.checkCreditCard(backend.token, h));
        // One child means the card view was added once, not once per answer or per recreation.
        assertEquals(1, ((ViewGroup) pufa.get().findViewById(R.id.container)).getChildCount());
    }

    /**
     * The pay page is a WebView, and its mixed content mode must forbid http resources on the
     * page.
     */
    @Test
    public void thePayPageLoadsNoPlainHttpContent() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        FilmPufaActivity page = Robolectric.buildActivity(FilmPufaActivity.class,
                new Intent().putExtra("url", backend.server.webUri() + "/pay")).setup().get();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) page.findViewById(R.id.webView)).getSettings().getMixedContentMode());
    }

    /**
     * Starts with no card bound, so the card screen shows the card number input; that number
     * carries over to identity checking, and the verify code is read from the server once the
     * code-sent toast is shown.
     */
    @Test
    public void cardIsBoundOnceTheHolderIsVerified() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        FilmPufaPayActivity pufa = Robolectric.buildActivity(FilmPufaPayActivity.class,
                new Intent().putExtra("filmOrder", order("7:2"))).setup().get();
        await(() -> pufa.findViewById(R.id.bind_card_input) != null);
        type(pufa.getWindow().getDecorView(), R.id.bind_card_input, CARD);
        pufa.findViewById(R.id.bind_card_next).performClick();

        VerifyIdentityActivity verify = next(pufa, VerifyIdentityActivity.class);
        View form = verify.getWindow().getDecorView();
        type(form, R.id.verify_identity_id_credit_card_name_input, "小单");
        type(form, R.id.verify_identity_id_credit_card_id_number_input, ID_NUMBER);
        type(form, R.id.verify_identity_id_credit_card_mobile_input, "13800000001");
        verify.findViewById(R.id.verify_identity_id_credit_card_send_verify_code).performClick();
        awaitToast("验证码已经发送!");
        type(form, R.id.verify_identity_id_credit_card_verify_code_input, backend.server.smsCode(CARD));
        verify.findViewById(R.id.verify_identity_id_credit_card_submit_button).performClick();
        awaitToast("绑定成功");
        // The card check answer must name the bound card, which shows that binding reached the
        // server and not just the toast.
        assertTrue(call(h -> OrderAPI2.checkCreditCard(backend.token, h)).contains("\"cardId\":\"" + CARD + "\""));
    }

    /**
     * Tapping the check image opens the protocol for a result; agreeing must return RESULT_OK with
     * isChecked set to true, which the identity screen reads.
     */
    @Test
    public void protocolIsReadAndAgreedTo() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        VerifyIdentityActivity verify = Robolectric.buildActivity(VerifyIdentityActivity.class,
                new Intent().putExtra("creditCardCode", CARD)).setup().get();
        verify.findViewById(R.id.verify_identity_id_credit_card_check_image).performClick();
        // The protocol screen is built from the intent the identity screen started for a result,
        // not from a new intent.
        Intent read = shadowOf(verify).getNextStartedActivityForResult().intent;
        ReadProtocolActivity protocol = Robolectric.buildActivity(ReadProtocolActivity.class, read).setup().get();
        assertTrue(text(protocol, R.id.protocolText).startsWith("浦发银行信用卡快捷支付服务协议"));
        protocol.findViewById(R.id.agreeButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
        assertTrue(shadowOf(protocol).getResultIntent().getBooleanExtra("isChecked", false));
    }

    /**
     * Pays a bound card through the card screen and the password screen; the bank step does not
     * complete here, so the screen shows its waiting notice and the order stays PENDING.
     */
    @Test
    public void cardPaymentCantCompleteHereAndTheOrderStaysUnpaid() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        bindCard();
        Order order = order("7:3");
        FilmOrderPaymentActivity screen = Robolectric.buildActivity(FilmOrderPaymentActivity.class,
                new Intent().putExtra("filmOrder", order)).setup().get();
        // Tapped twice, as on the balance path; next() then takes the one card screen that was
        // started.
        screen.findViewById(R.id.pay_credit_card).performClick();
        screen.findViewById(R.id.pay_credit_card).performClick();

        FilmPufaPayActivity pufa = next(screen, FilmPufaPayActivity.class);
        await(() -> pufa.findViewById(R.id.credit_card_number) != null);
        // Only the last four digits of the bound card are shown, in groups of four.
        assertEquals("**** **** **** 1234", text(pufa, R.id.credit_card_number));
        pufa.findViewById(R.id.credit_card_pay).performClick();

        PufaPayActivity pay = next(pufa, PufaPayActivity.class);
        type(pay.getWindow().getDecorView(), R.id.passwordInput, "123456");
        pay.findViewById(R.id.payButton).performClick();
        await(() -> text(pay, R.id.noticeText).equals("等待银行确认"));
        assertEquals("PENDING", backend.server.orderStatus(order.out_id));
    }

    /**
     * A wrong ID number with the right card number must be refused with a mismatch toast and leave
     * the card bound; the right pair then unbinds it.
     */
    @Test
    public void cardIsUnboundWithItsNumberAndTheHoldersId() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        bindCard();
        UnbindCreditCardActivity unbind = Robolectric.buildActivity(UnbindCreditCardActivity.class,
                new Intent().putExtra("crderditCode", CARD)).setup().get();
        View form = unbind.getWindow().getDecorView();
        type(form, R.id.cardNumberInput, CARD);
        type(form, R.id.idInput, "110101199001019999");
        unbind.findViewById(R.id.unbindButton).performClick();
        awaitToast("卡号或证件号不符");

        type(form, R.id.idInput, ID_NUMBER);
        unbind.findViewById(R.id.unbindButton).performClick();
        awaitToast("解绑成功");
        // A result of 0 in the card check answer is what the test takes as no card being bound.
        assertTrue(call(h -> OrderAPI2.checkCreditCard(backend.token, h)).contains("\"result\":0"));
    }
}
