/*
 * Tests the schedule screen of one film at one cinema against a BackendServer for city 1: the
 * showtimes it lists, the seat page a showtime opens, the cinema detail link, and the sign-in step
 * for a user who is not logged in. It also checks which links the seat page's WebView keeps
 * loading and which it turns into the payment screen. Login is saved in the LocalUser singleton,
 * so stop() clears it before stopping the server.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FilmScheduleActivityTest {

    /**
     * Started in each test through FilmTestSupport.startBackend, which also points the app's base
     * URIs at it.
     */
    private BackendServer server;

    @After
    public void stop() {
        // LocalUser is a singleton, so a saved login would otherwise carry over into a later test
        // such as the sign-in one.
        LocalUser.getInstance().clearUser();
        server.stop();
    }

    /**
     * The cinema is passed as a serialized extra, as the cinema lists send it, and the screen is
     * started through FilmTestSupport.open so its first requests are answered only after setup.
     */
    private FilmScheduleActivity open() {
        Intent intent = new Intent().putExtra("film_id", "1").putExtra("film_name", "星河远航").putExtra("duration", 128)
                .putExtra("cinema", FilmTestSupport.cinema("2", "单车影城(五道口店)", "010-60000003"));
        return FilmTestSupport.open(server, FilmScheduleActivity.class, intent);
    }

    @Test
    public void showsTheFilmsShowtimesAtTheCinemaByDateAndOpensTheSeatPage() throws Exception {
        server = FilmTestSupport.startBackend("1");
        FilmTestSupport.login(server, "13800000001");
        FilmScheduleActivity activity = open();
        // Dates are awaited before times, since the times of a date can only show once the dates
        // have loaded.
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "明天"));
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "18:00"));
        // The end time is the start plus the 128 minute duration extra: 18:00 plus 2 h 8 min gives
        // 20:08.
        assertTrue(FilmTestSupport.shows(activity, "20:08散场"));
        assertTrue(FilmTestSupport.shows(activity, "￥38"));
        assertTrue(FilmTestSupport.shows(activity, "2号厅"));

        FilmTestSupport.tap(activity, "18:00");
        Intent seats = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmShowDisplayActivity.class.getName(), seats.getComponent().getClassName());
        FilmShowDisplayActivity display = Robolectric.buildActivity(FilmShowDisplayActivity.class, seats).setup().get();
        assertTrue(FilmTestSupport.shows(display, "星河远航"));
        String url = shadowOf((WebView) display.findViewById(R.id.show_display)).getLastLoadedUrl();
        // The show page URL carries the show id from the intent's id extra and is followed by
        // query parameters, so only the part up to the question mark is matched.
        assertTrue(url, url.startsWith(server.baseUri() + "/api/v1/shows/" + seats.getStringExtra("id") + "/display?"));

        // The cinema header opens the detail screen with the same Cinema object the schedule was
        // given.
        activity.findViewById(R.id.cinema_info).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CinemaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((Cinema) detail.getSerializableExtra("cinema")).id);
    }

    /**
     * Builds the show page for show 4 directly, then asks its WebViewClient about two links
     * without loading them.
     */
    @Test
    public void seatLinksLoadInThePageAndTheOrderLinkOpensThePayment() throws Exception {
        server = FilmTestSupport.startBackend("1");
        FilmTestSupport.login(server, "13800000001");
        FilmShowDisplayActivity display = Robolectric.buildActivity(FilmShowDisplayActivity.class,
                new Intent().putExtra("id", "4").putExtra("film_name", "星河远航")).setup().get();
        WebView page = (WebView) display.findViewById(R.id.show_display);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The current URL with an extra seats parameter (1%3A1 is the encoded 1:1) must stay in
        // the WebView, so shouldOverrideUrlLoading returns false.
        assertFalse(client.shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl() + "&seats=1%3A1"));
        // An order URL is taken over by the app: true is returned and the payment screen is
        // started with the order id from the path.
        assertTrue(client.shouldOverrideUrlLoading(page, server.baseUri() + "/api/v1/orders/F1"));
        Intent payment = shadowOf(display).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("F1", payment.getStringExtra("id"));
    }

    /**
     * No login is saved here, so tapping a showtime must open LoginActivity instead of the seat
     * page.
     */
    @Test
    public void aShowNeedsTheUserToSignIn() throws Exception {
        server = FilmTestSupport.startBackend("1");
        FilmScheduleActivity activity = open();
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "18:00"));
        FilmTestSupport.tap(activity, "18:00");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
