/*
 * Tests the seat map view's touch handling and drawing on a small plan: two rows of four seats,
 * with row 1 seat 4 sold and row 2 seat 2 a gap. A tap is a down and an up at the centre of a seat
 * cell. The listener records each click and each change of the chosen set as strings in heard, so
 * the order of events can be asserted. Colours are read back by drawing the whole view into a
 * bitmap, which needs the native graphics mode to give real pixels.
 */
package us.melretix.henrytaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.henrytaro.model.base.BaseSeat;
import us.melretix.henrytaro.model.seat.Seat;
import us.melretix.henrytaro.model.seat.SeatInfo;
import us.melretix.henrytaro.view.SeatChooseView;
import us.melretix.henrytaro.view.interfaces.SeatChooseListener;

/** A 480x800 view of a 2x4 plan: a seat is 80 px, row r and column c have their centre at (c + .5, r + .5) x 80. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeatChooseViewTest {
    private SeatChooseView view;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        view = new SeatChooseView(RuntimeEnvironment.getApplication());
        // The cap of two is what the limit test runs into on its third tap.
        view.setMostSeletedCount(2);
        view.setISeatChooseEvent(new SeatChooseListener() {
            public void onSeatClick(BaseSeat seat) {
                heard.add("click " + seat.getRowNumber() + ":" + seat.getColumnNumber() + " " + seat.isChosen());
            }

            public void onSelectedSeatsChanged(BaseSeat[] seats, boolean chosen) {
                heard.add((chosen ? "chosen " : "freed ") + seats.length);
            }

            public void onDrawComplete() {
            }

            public void onSeatMapStateChanged(boolean zoomed) {
            }

            public void onSelectLimitReached(boolean isCoupleSeat) {
                heard.add("limit");
            }
        });
        List<Seat> seats = new ArrayList<>();
        for (int column = 1; column <= 4; column++) {
            // Rows and columns start at 1, and each seat's name is built from them; chosen()
            // concatenates these names.
            seats.add(new Seat(1, column, column == 4 ? BaseSeat.STATE_SOLD : BaseSeat.STATE_FREE, 50f,
                    "1", String.valueOf(column), "1排" + column + "座"));
            seats.add(new Seat(2, column, column == 2 ? BaseSeat.STATE_NONE : BaseSeat.STATE_FREE, 50f,
                    "2", String.valueOf(column), "2排" + column + "座"));
        }
        view.getSeatDrawInterface().getSeatTip().setTipText("银幕");
        view.getSeatDrawInterface().setSeatInfo(new SeatInfo(seats));
        // Laying the view out at 480x800 gives it the size the tap and pixel positions assume.
        view.layout(0, 0, 480, 800);
    }

    private void tap(int row, int column) {
        long now = SystemClock.uptimeMillis();
        // For row 2, column 3 this gives (3.5 x 80, 2.5 x 80), that is (280, 200), the cell's
        // centre.
        float x = (column + 0.5f) * 80, y = (row + 0.5f) * 80;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the gesture has no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String chosen() {
        StringBuilder names = new StringBuilder();
        for (Seat seat : view.getSeletedSeats()) {
            names.append(seat.getmSeatName());
        }
        return names.toString();
    }

    private int colorAt(int row, int column) {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For row 2, column 3 this samples (280, 200), the same point a tap there uses.
        return bitmap.getPixel((column * 80) + 40, (row * 80) + 40);
    }

    @Test
    public void tapChoosesAFreeSeatAndTapAgainFreesIt() {
        int free = ContextCompat.getColor(view.getContext(), R.color.seat_free);
        assertEquals(free, colorAt(2, 3));
        tap(2, 3);
        assertEquals("2排3座", chosen());
        assertEquals(ContextCompat.getColor(view.getContext(), R.color.seat_chosen), colorAt(2, 3));
        tap(2, 3);
        assertEquals("", chosen());
        assertEquals(free, colorAt(2, 3));
        // Each tap reports the click with the seat's isChosen value at that moment, then the
        // chosen set's new size.
        assertEquals(Arrays.asList("click 2:3 2", "chosen 1", "click 2:3 1", "freed 0"), heard);
    }

    @Test
    public void aFreeSeatPastTheMostSelectedCountStaysFree() {
        tap(1, 1);
        tap(1, 2);
        tap(1, 3);
        assertEquals("1排1座1排2座", chosen());
        // The third tap hits the cap: the listener hears "limit" and seat 3 is not added.
        assertEquals("limit", heard.get(heard.size() - 1));
        tap(1, 1);
        // Freeing seat 1 makes room, so seat 3 can now be chosen.
        tap(1, 3);
        assertEquals("1排2座1排3座", chosen());
    }

    @Test
    public void aSoldSeatAndAGapIgnoreTheTap() {
        tap(1, 4);
        tap(2, 2);
        assertEquals("", chosen());
        // Neither tap reaches the listener at all, not even as a click.
        assertTrue(heard.isEmpty());
        assertEquals(ContextCompat.getColor(view.getContext(), R.color.seat_sold), colorAt(1, 4));
    }
}
