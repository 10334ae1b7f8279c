package us.melretix.biketicket.film;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.api.OrderAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;

/** The stand-in backend for the film order tests: a user logged in on it, and the app's calls awaited. */
public class FilmOrderBackend {

    public final BackendServer server;
    public final String token;

    /**
     * Points the app at this server and logs the mobile in on it; initUri must come after
     * setBaseUri because it reads the stored base.
     */
    public FilmOrderBackend(String mobile) throws IOException {
        server = BackendServer.start();
        LocalUser.getInstance().setBaseUri(server.baseUri(), server.webUri());
        BaseAPI.initUri();
        User user = new Gson().fromJson(server.login(mobile), User.class);
        LocalUser.getInstance().save(user);
        token = user.api_token;
    }

    /** Runs the main looper until done holds (the HTTP answers come in on it); its clock stands still. */
    public static void await(BooleanSupplier done) {
        await(done, 0);
    }

    /** As await, the looper's clock going on, for what the screen does after a delay. */
    public static void awaitDelayed(BooleanSupplier done) {
        await(done, 10);
    }

    /**
     * Polls at most 1000 times with a 10 ms sleep, about 10 s, then fails the test; a tick of 0
     * runs only what is already due, 10 moves the looper clock 10 ms per round.
     */
    private static void await(BooleanSupplier done, long tick) {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 1000 && !ok; i++) {
            ShadowLooper.idleMainLooper(tick, TimeUnit.MILLISECONDS);
            try {
                // The sleep gives the HTTP threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The body of an API call's answer, or "refused <status> <body>". */
    public static String call(Consumer<RestResponseHandler> api) {
        // A one-slot array so the callbacks of the anonymous handler can set the answer.
        final String[] answer = new String[1];
        api.accept(new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // A refusal becomes text instead of an exception, so the caller can assert on its
                // status and body.
                answer[0] = "refused " + statusCode + " " + response;
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                answer[0] = response;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** A new film order of the user for these seats ("1:1|1:2") of a show; its out_id. */
    public String order(String showId, String seats) throws Exception {
        // Only out_id is read; a refused call's text is not JSON and fails here.
        return new JSONObject(call(h -> OrderAPI.submitOrder(token, showId, seats, "", h))).getString("out_id");
    }

    /** The order as the app reads it. */
    public Order orderOf(String outId) {
        return new Gson().fromJson(call(h -> OrderAPI.orderById(outId, token, h)), Order.class);
    }

    /** Drops the requests of the test still under way (their answers would reach the next test's screens). */
    public void stop() {
        ((AsyncHttpClient) ReflectionHelpers.getStaticField(BaseAPI.class, "http")).cancelAllRequests(true);
        // Runs the looper so callbacks already posted by the cancelled requests are delivered now,
        // not during the next test.
        ShadowLooper.idleMainLooper();
        // The server stops last, once no request of this test can still reach it.
        server.stop();
    }
}
