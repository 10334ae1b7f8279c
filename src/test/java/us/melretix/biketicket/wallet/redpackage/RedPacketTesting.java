package us.melretix.biketicket.wallet.redpackage;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.RedPacket;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.util.Security;

/** The stand-in backend for the red packet tests: users log in, packets are made, requests are waited for. */
class RedPacketTesting {
    /**
     * All three are 11 digits starting with 1, as the backend's mobile check requires. OWNER
     * already has the pay password 123456 and a balance of 200. The others get a pay password only
     * through paidPacket.
     */
    static final String OWNER = "13800000001", FRIEND = "13800000002", STRANGER = "13800000003";
    /**
     * Replaced by every start(), so it always refers to the current test's server.
     */
    static BackendServer backend;

    static void start() throws IOException {
        // Port 0 lets the system pick a free port, so the app's URIs are set again on each start.
        backend = BackendServer.start();
        LocalUser.getInstance().setBaseUri(backend.baseUri(), backend.webUri());
        BaseAPI.initUri();
    }

    /** Logs the user of a mobile in on the app; returns the api_token. */
    static String login(String mobile) {
        // The backend signs a new mobile up. Saving the user makes the app act as this user from
        // now on.
        User user = new Gson().fromJson(backend.login(mobile), User.class);
        LocalUser.getInstance().save(user);
        return user.api_token;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 3000 times, 10 ms apart (about 30 s). Each round idles the main looper so
        // posted callbacks run. The condition is checked before the first sleep.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never came true in time.
        assertTrue(done.getAsBoolean());
    }

    /** A red packet of OWNER's, paid from the balance with the pay password: its out_id. */
    static String paidPacket(String unitPrice, String quantity) throws InterruptedException {
        return paidPacket(OWNER, unitPrice, quantity);
    }

    /** A red packet of the user of a mobile, not paid yet: the server's JSON of it. */
    static String createdPacket(String mobile, String unitPrice, String quantity) throws InterruptedException {
        String token = login(mobile);
        return call(h -> RedPacketAPI.create(token, unitPrice, quantity, "看电影去", h));
    }

    /** A red packet of the user of a mobile, paid from the balance with the pay password 123456 (set if none). */
    static String paidPacket(String mobile, String unitPrice, String quantity) throws InterruptedException {
        // createdPacket logged the mobile in, so the saved token is that user's.
        String outId = new Gson().fromJson(createdPacket(mobile, unitPrice, quantity), RedPacket.class).out_id;
        String token = LocalUser.getInstance().getApiToken();
        if (!OWNER.equals(mobile)) {
            // A user who already has a pay password gets a refusal here, which fails the call. So
            // only users without one may reach this line.
            call(h -> WalletAPI.firstSetPayPassword(token, Security.md5("123456"), h));
        }
        // Paid from the balance, so the user needs at least unit price x quantity in it.
        call(h -> RedPacketAPI.pay(token, outId, "balance", Security.md5("123456"), h));
        return outId;
    }

    /** Takes a share of the packet as the user of a mobile: the share's out_id. */
    static String grab(String mobile, String outId) throws InterruptedException {
        String token = login(mobile);
        // The share gets an out_id of its own, not the packet's.
        return new Gson().fromJson(call(h -> RedPacketAPI.collect(token, outId, h)), RedPacket.class).out_id;
    }

    private interface Request {
        void send(RestResponseHandler handler);
    }

    private static String call(Request request) throws InterruptedException {
        // An array, so the anonymous handler can write the reply back.
        final String[] body = new String[1];
        request.send(new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // body stays null on a failure, so even if this error is not thrown on the test's
                // thread, the await below still fails.
                throw new AssertionError(statusCode + " " + response);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                body[0] = response;
            }
        });
        await(() -> body[0] != null);
        return body[0];
    }
}
