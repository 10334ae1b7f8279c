/*
 * Starts a BackendServer, points LocalUser and BaseAPI at it, and stores a user signed in with the
 * first test mobile, so the screens' requests go to this server as that user. call() lets a test
 * act on the same backend as any mobile, sending the form as a query for GET or as a body for
 * POST, and returns the JSON reply. await polls a condition while idling the main looper, and page
 * reads a web page of the backend.
 */
package us.melretix.biketicket.hoishow;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;

/** The stand-in backend for the show order tests, a signed-in user, and a way to wait for the answers. */
class ShowOrderHelper {
    final BackendServer backend;

    ShowOrderHelper() throws Exception {
        backend = BackendServer.start();
        LocalUser.getInstance().setBaseUri(backend.baseUri(), backend.webUri());
        // initUri runs only after the base URI has been stored, in the same order as
        // HoishowBackend.start.
        BaseAPI.initUri();
        LocalUser.getInstance().save(new Gson().fromJson(backend.login("13800000001"), User.class));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 polls of about 10 ms each, a quarter of HoishowBackend's limit; the
        // condition is checked once more before the assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Another user buys (POST business_orders.json) or reads an order (GET business_orders/ID.json) on the backend. */
    JsonObject call(String mobile, String method, String path, String form) throws Exception {
        // Each call logs in again, so any mobile can act; the token goes first in the query.
        String token = new Gson().fromJson(backend.login(mobile), User.class).api_token;
        // The form is appended only when it is non-empty: an empty form gives just "api_token="
        // and the token.
        String query = "api_token=" + token + (form.isEmpty() ? "" : "&" + form);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUri() + "/api/v1/" + path
                + (method.equals("GET") ? "?" + query : "")).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(query.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Replies of 400 and above are read from the error stream, so an error answer comes back
        // as JSON instead of throwing; any reply that is not a JSON object fails at
        // getAsJsonObject.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A web page of the backend (what a WebView shows). */
    static String page(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
