package us.melretix.biketicket.tickets;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;

/** The stand-in backend for the tickets and events tests: the app pointed at it, a user logged in. */
public final class TestBackend {

    public static BackendServer start() throws IOException {
        BackendServer backend = BackendServer.start();
        // setBaseUri comes first so that initUri runs with the backend's addresses.
        LocalUser.getInstance().setBaseUri(backend.baseUri(), backend.webUri());
        BaseAPI.initUri();
        return backend;
    }

    public static User login(BackendServer backend, String mobile) {
        // The saved user carries the api_token that call() and the app's requests send.
        User user = new Gson().fromJson(backend.login(mobile), User.class);
        LocalUser.getInstance().save(user);
        return user;
    }

    /** Runs the main looper until done holds (the app's requests answer on it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms. The sleep gives network threads time to answer, and the idle
        // delivers their callbacks on the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Checking once more makes a timeout fail the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** What a web view shows for url. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Asks the backend as the logged-in user would from another client: POST when there are params, else GET. */
    public static JsonElement call(BackendServer backend, String path, String... params) throws IOException {
        // params alternate key and value. An odd count fails on params[i + 1]. Only values are
        // URL-encoded.
        StringBuilder body = new StringBuilder("key=k&api_token=" + LocalUser.getInstance().getApiToken());
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // Without params the body becomes the query string and the request is a GET. setDoOutput
        // below turns the request into a POST.
        URLConnection c = new URL(backend.baseUri() + BackendServer.API + path + (params.length == 0 ? "?" + body : "")).openConnection();
        if (params.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A film order of one seat, as the seat screen makes it. */
    public static String filmOrder(BackendServer backend, int seat) throws Exception {
        // Every film order is for the first show that shows.json lists.
        String show = call(backend, "shows.json").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // A seat index becomes "row:column" with 8 seats to a row, e.g. 0 is "1:1" and 9 is "2:2".
        return call(backend, "orders.json", "show_id", show, "seat_info", (seat / 8 + 1) + ":" + (seat % 8 + 1))
                .getAsJsonObject().get("out_id").getAsString();
    }

    /** A show order: 2 area tickets of show 1 (sent by express) or a seat of show 2 (an e-ticket). */
    public static String showOrder(BackendServer backend, boolean express, int seat) throws Exception {
        String[] params = express ? new String[]{"show_id", "1", "area_id", "12", "quantity", "2"}
                : new String[]{"show_id", "2", "seat_info", "池座|21-" + (seat / 8 + 1) + "-" + (seat % 8 + 1) + "|280|"};
        return call(backend, "business_orders.json", params).getAsJsonObject().get("out_id").getAsString();
    }

    /** Paid through Alipay, which the backend then confirms. */
    public static void pay(BackendServer backend, String path, String outId) throws Exception {
        call(backend, path + "/" + outId + "/pay.json", "payment_type", "alipay", "mobile", "13800000001");
        // After the pay request, markPaid marks the order paid on the backend. Tests that want an
        // unpaid order skip pay.
        backend.markPaid(outId);
    }
}
