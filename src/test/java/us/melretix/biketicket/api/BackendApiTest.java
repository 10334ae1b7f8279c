/*
 * Runs the order and wallet APIs against BackendServer through the app's own API classes.
 * FilmOrderBackend.call hands each API method a response handler h and returns the answer as text;
 * a refused request comes back as text that starts with refused and its status. Before each test,
 * the number 13800000001 is signed up with the SMS code the backend issued, and the returned
 * api_token is used for every later call.
 */
package us.melretix.biketicket.api;

import static org.junit.Assert.assertEquals;
import static us.melretix.biketicket.film.FilmOrderBackend.call;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.util.Security;

/** The stand-in backend driven through the app's own API classes. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    private static final String MOBILE = "13800000001";
    private BackendServer server;
    private String token;

    @Before
    public void logInWithTheSmsCode() throws Exception {
        server = BackendServer.start();
        LocalUser.getInstance().setBaseUri(server.baseUri(), server.webUri());
        BaseAPI.initUri();
        // Runs before smsCode reads the code for the number in the sign-up call that follows.
        call(h -> AccountAPI.phoneCiphers(MOBILE, h));
        User user = new Gson().fromJson(call(h -> AccountAPI.signUp(MOBILE, server.smsCode(MOBILE), "", h)), User.class);
        assertEquals(MOBILE, user.mobile);
        token = user.api_token;
    }

    @After
    public void stop() {
        server.stop();
    }

    private String order() throws Exception {
        // Submits an order for id 4 with the selection 1:1|1:2 and returns its out_id, which the
        // payment and status calls take.
        return new JSONObject(call(h -> OrderAPI.submitOrder(token, "4", "1:1|1:2", MOBILE, h))).getString("out_id");
    }

    private float balance() {
        return new Gson().fromJson(call(h -> WalletAPI.myWallet(token, h)), Wallet.class).amount;
    }

    @Test
    public void filmOrderIsPaidByBalanceWithThePayPassword() throws Exception {
        String outId = order();
        call(h -> OrderAPI.orderToPay(token, outId, MOBILE, "balance", "", Security.md5("123456"), h));
        assertEquals("SUCCESS", new JSONObject(call(h -> OrderAPI.orderById(outId, token, h))).getString("status"));
        // The balance starts at 200 (see the refused case), so a paid order that leaves 110 cost
        // 90; the comparison allows 0.001 because amount is a float.
        assertEquals(110, balance(), 0.001);
    }

    @Test
    public void paymentWithAWrongPayPasswordIsRefused() throws Exception {
        String outId = order();
        // A wrong pay password is answered with 422 and a message; nothing is paid, so the order
        // stays PENDING and the balance stays at 200.
        assertEquals("refused 422 {\"errors\":\"支付密码错误，还可以再试4次\"}",
                call(h -> OrderAPI.orderToPay(token, outId, MOBILE, "balance", "", Security.md5("000000"), h)));
        assertEquals("PENDING", new JSONObject(call(h -> OrderAPI.orderById(outId, token, h))).getString("status"));
        assertEquals(200, balance(), 0.001);
    }
}
