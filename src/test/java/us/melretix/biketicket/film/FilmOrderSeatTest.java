/*
 * Drives the native seat map for show 4 by tapping seats at their drawn positions, and checks the
 * price line, the order placed on confirm, and the refusal of sold seats and empty choices. Each
 * test makes its own FilmOrderBackend, and orders placed on it directly mark seats as sold before
 * the map loads.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.film.FilmOrderBackend.await;
import static us.melretix.biketicket.film.FilmOrderBackend.awaitToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.ui.film.FilmChooseSeatActivity;
import us.melretix.biketicket.ui.film.FilmOrderPaymentActivity;
import us.melretix.henrytaro.view.SeatChooseView;

/** The native seat map of show 4 (8 rows, 10 columns, 45 a seat), as the film schedule opens it. */
@RunWith(RobolectricTestRunner.class)
public class FilmOrderSeatTest {

    /**
     * Made fresh in each test and stopped after it.
     */
    private FilmOrderBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Passes the same extras the schedule does; film_price 45.0 is the price per seat that the
     * total line multiplies.
     */
    private FilmChooseSeatActivity open() {
        Intent intent = new Intent().putExtra("show_id", "4").putExtra("film_name", "星河远航").putExtra("show_time", 0L)
                .putExtra("play_type", "IMAX 3D").putExtra("stage_name", "1号IMAX厅").putExtra("film_price", 45.0);
        return Robolectric.buildActivity(FilmChooseSeatActivity.class, intent).setup().get();
    }

    /** Taps the seat of row r, column c (the plan is drawn in cells of 12 columns and 10 rows with the aisles), then
     * lets the time of a double tap go by. */
    private static void tap(SeatChooseView map, int row, int column) {
        // The cell size is the largest square that fits 12 across and 10 down, and left centres
        // the plan horizontally; for a 720 by 1000 map, cell is min(60, 100) = 60 and left is 0.
        float cell = Math.min(map.getWidth() / 12f, map.getHeight() / 10f), left = (map.getWidth() - cell * 12) / 2;
        // Centre of the cell, so row 3, column 4 of that 720 by 1000 map is tapped at x = 4.5 × 60
        // = 270, y = 3.5 × 60 = 210; rows start at the top edge with no offset.
        float x = left + (column + 0.5f) * cell, y = (row + 0.5f) * cell;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the map sees a short tap
        // and not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void seatsChosenOnTheMapAreOrdered() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        FilmChooseSeatActivity screen = open();
        SeatChooseView map = (SeatChooseView) screen.findViewById(R.id.seatChooseView);
        // The map may not be laid out or loaded at first, so the tap is repeated until a seat is
        // selected; the loop stops after the first tap that selects, so it never toggles that seat
        // off again.
        await(() -> {
            tap(map, 3, 4);
            return map.getSeletedSeats().size() == 1;
        });
        tap(map, 3, 5);
        // Two seats at 45 each give 90, shown as price X count = total.
        assertEquals("￥ 45 X 2 = 90", ((TextView) screen.findViewById(R.id.total_price)).getText().toString());

        screen.findViewById(R.id.confirm_button).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilmOrderPaymentActivity.class.getName(), next.getComponent().getClassName());
        Order order = (Order) next.getSerializableExtra("filmOrder");
        // Seats are sent as row:column pairs joined by a bar, in the order they were chosen.
        assertEquals("3:4|3:5", order.seat_info);
        // The order already exists and is PENDING when the payment screen is started.
        assertEquals("PENDING", backend.server.orderStatus(order.out_id));
    }

    /**
     * Seat 2:2 is sold before the map opens; 2:3 is selected and then tapped again to clear it,
     * and tapping the sold seat must not select it, so nothing is chosen and confirm is refused
     * with a toast.
     */
    @Test
    public void soldSeatIsNotChosenAndNoSeatIsNotOrdered() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        backend.order("4", "2:2");
        FilmChooseSeatActivity screen = open();
        SeatChooseView map = (SeatChooseView) screen.findViewById(R.id.seatChooseView);
        await(() -> {
            tap(map, 2, 3);
            return map.getSeletedSeats().size() == 1;
        });
        tap(map, 2, 3);
        tap(map, 2, 2);
        assertEquals(0, map.getSeletedSeats().size());
        screen.findViewById(R.id.confirm_button).performClick();
        awaitToast("请先选择座位");
    }
}
