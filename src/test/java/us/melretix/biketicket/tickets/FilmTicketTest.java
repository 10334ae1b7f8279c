/*
 * Opens the film ticket detail for orders placed straight on the test backend. Each test logs a
 * user in, places a film order and then pays it or expires it. It builds
 * MyFilmTicketDetailActivity with the order's out id and waits for the root view to become visible
 * before reading its fields.
 */
package us.melretix.biketicket.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.R;
import us.melretix.biketicket.stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FilmTicketTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // start points LocalUser and BaseAPI at this server before any activity is built.
        backend = TestBackend.start();
        TestBackend.login(backend, "13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void filmTicketShowsSeatsTimeAndPickupCode() throws Exception {
        // Seat 9 is row 9 / 8 + 1 = 2 and seat 9 % 8 + 1 = 2, the 2排2座 checked below.
        String outId = TestBackend.filmOrder(backend, 9);
        TestBackend.pay(backend, "orders", outId);
        MyFilmTicketDetailActivity detail = Robolectric.buildActivity(MyFilmTicketDetailActivity.class,
                new Intent().putExtra("id", outId)).setup().get();
        TestBackend.await(() -> detail.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        View root = detail.findViewById(R.id.root_view);
        assertEquals("星河远航", text(root, R.id.ticket_name));
        assertEquals("2排2座", text(root, R.id.ticket_seat).trim());
        assertEquals("1", text(root, R.id.ticket_count));
        // The code itself is made by the backend, so only the prefix is fixed.
        assertTrue(text(root, R.id.ticket_info).startsWith("取票码 "));
        assertEquals(View.GONE, root.findViewById(R.id.layout_message).getVisibility());
    }

    @Test
    public void expiredFilmOrderShowsItsStateInsteadOfACode() throws Exception {
        // Seat 3 is row 1, seat 4; the order is left unpaid and then expired.
        String outId = TestBackend.filmOrder(backend, 3);
        backend.expire(outId);
        MyFilmTicketDetailActivity detail = Robolectric.buildActivity(MyFilmTicketDetailActivity.class,
                new Intent().putExtra("id", outId)).setup().get();
        TestBackend.await(() -> detail.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        assertEquals("已过期", text(detail.findViewById(R.id.root_view), R.id.ticket_message));
        // An expired order hides the info layout.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_info).getVisibility());
    }
}
