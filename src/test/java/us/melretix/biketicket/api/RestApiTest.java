/*
 * Runs the REST helper classes over real HTTP against a JDK HttpServer started on a loopback port
 * before each test and stopped after it. The server records each request as method, path and its
 * decoded parameters in sorted order. It answers by path: 401 for wallet.json, 422 for
 * transfer.json and 200 for anything else. Setup points LocalUser's base URIs at this server, has
 * BaseAPI re-read them and saves a user with a token, so each test starts logged in. Callbacks are
 * awaited by polling, which also idles the Robolectric main looper.
 */
package us.melretix.biketicket.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.ui.main.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    public static class ScreenActivity extends BaseActivity {
    }

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system choose a free port. The real port is read back from getAddress
        // when the base URI is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single handler on the root context serves every path.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                // The query is used, or the form body when there is no query. It is URL-decoded,
                // split on '&' and put in a TreeSet, so the recorded line is sorted and free of
                // duplicates whatever order the client used. For example,
                // name=北京&key=biketicket_android is recorded as key=biketicket_android&name=北京.
                // The handler runs on a server thread, hence the lock on the list.
                requests.add(exchange.getRequestMethod() + " " + path + " " + String.join("&",
                        new TreeSet<>(Arrays.asList(URLDecoder.decode(query != null ? query : body, "UTF-8").split("&")))));
            }
            // A path ending in wallet.json gets 401, one ending in transfer.json gets 422, and
            // every other path gets 200.
            int status = path.endsWith("wallet.json") ? 401 : path.endsWith("transfer.json") ? 422 : 200;
            // A success carries a small JSON object. Other statuses carry an errors field, whose
            // text the 422 test expects to see in a toast.
            byte[] answer = (status == 200 ? "{\"id\":\"2\",\"name\":\"北京\"}" : "{\"errors\":\"余额不足\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count, because the
            // text holds multi-byte characters.
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // BaseAPI.initUri runs after setBaseUri, so BaseAPI's URI fields pick up this server
        // rather than whatever was stored before.
        LocalUser.getInstance().setBaseUri(base, base + "/web");
        BaseAPI.initUri();
        // The saved user with its token makes each test start logged in. The 401 test checks that
        // this login is cleared.
        User user = new User();
        user.api_token = "token-7";
        LocalUser.getInstance().save(user);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, which is about 5 seconds, idling the main looper on
     * each round. The final assert makes a timeout fail the test instead of returning quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void queryReachesTheConfiguredServerWithItsParameters() throws Exception {
        // A one-element array lets the anonymous handler hand its result to the test thread.
        final String[] answer = new String[1];
        CityAPI.query("北京", new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                answer[0] = response;
            }
        });
        await(() -> answer[0] != null);
        assertTrue(answer[0].contains("北京"));
        // The key parameter is added by the API layer. The query only needs the city name from the
        // caller.
        assertEquals("GET /api/v1/cities/query.json key=biketicket_android&name=北京", requests.get(0));
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() throws Exception {
        // The handler is given the activity, so a 401 can act on that screen.
        final ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        WalletAPI.myWallet("token-7", new RestResponseHandler(activity) {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, String response) {
            }
        });
        // The overridden onFailure does nothing. Finishing the screen, clearing the saved user and
        // starting LoginActivity on a 401 therefore come from the handler's own base behaviour.
        await(activity::isFinishing);
        assertTrue(LocalUser.getInstance().isNotLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedRequestShowsTheServersError() throws Exception {
        final ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        final int[] status = new int[1];
        WalletAPI.transfer("token-7", "13900000000", "10", "pwd", new RestResponseHandler(activity) {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                status[0] = statusCode;
                // The expected toast is the errors value alone, not the raw JSON body the server
                // sent.
                activity.showErrorToast(response);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
            }
        });
        await(() -> status[0] != 0);
        assertEquals(422, status[0]);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A POST sends its parameters in the body, and they are recorded sorted just like a query.
        assertEquals("POST /api/v1/wallet/transfer.json amount=10&api_token=token-7&key=biketicket_android&password=pwd&to_mobile=13900000000",
                requests.get(0));
        // A 422, unlike a 401, leaves the user logged in.
        assertTrue(!LocalUser.getInstance().isNotLogin());
    }
}
