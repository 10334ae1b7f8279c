/*
 * Drives seat choice for a seated show under Robolectric. setUp opens the area page of show 2 and
 * finds the link with area_id=21 in the HTML its web view loaded. It hands the resolved URL to the
 * web view client, builds the seat activity that this override started, and waits for loading to
 * end. Tests tap seats by turning rows and columns into view coordinates, then check the price
 * label, the payment intent or the refusal toast.
 */
package us.melretix.biketicket.hoishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.ui.hoishow.HoishowChooseSeatActivity;
import us.melretix.biketicket.ui.hoishow.HoishowOrderPaymentActivity;
import us.melretix.biketicket.ui.hoishow.HoishowPreChooseSeatActivity;

/**
 * A show with seats (show 2, area 池座: 6 rows of 8 seats, 280 each), opened by the show detail's choose-seat button
 * with the show id: the web area map leads to the native seat map of the tapped area.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowOrderSeatTest {
    private ShowOrderHelper helper;
    private HoishowChooseSeatActivity activity;

    @Before
    public void setUp() throws Exception {
        helper = new ShowOrderHelper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoishowPreChooseSeatActivity.class).putExtra("id", "2");
        HoishowPreChooseSeatActivity areas = Robolectric.buildActivity(HoishowPreChooseSeatActivity.class, intent).setup().get();
        ShowOrderHelper.await(() -> areas.findViewById(R.id.hoishow_webview_webview) != null);
        WebView map = (WebView) areas.findViewById(R.id.hoishow_webview_webview);
        String page = shadowOf(map).getLastLoadedUrl();
        // Captures the whole href value, which may be relative; new URL(base, link) below resolves
        // it against the page address.
        Matcher link = Pattern.compile("href=\"([^\"]*area_id=21[^\"]*)\"").matcher(ShowOrderHelper.page(page));
        // Without this check, group(1) would throw instead of reporting a missing link.
        assertTrue(link.find());
        shadowOf(map).getWebViewClient().shouldOverrideUrlLoading(map, new URL(new URL(page), link.group(1)).toString());

        // The overridden load is expected to have started the seat activity, and its intent
        // becomes the seat screen's intent.
        Intent seats = shadowOf(areas).getNextStartedActivity();
        activity = Robolectric.buildActivity(HoishowChooseSeatActivity.class, seats).setup().get();
        // Passes when the container is empty or holds any fragment other than ProgressFragment, so
        // the tests start only after loading ends.
        ShowOrderHelper.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.master_container) == null
                || !(activity.getSupportFragmentManager().findFragmentById(R.id.master_container) instanceof BaseActivity.ProgressFragment));
    }

    @After
    public void tearDown() {
        helper.backend.stop();
    }

    /** Taps the seat at a row and column of the plan (6 rows, 8 columns, drawn with a band of one seat around). */
    private void tapSeat(int row, int column) {
        View map = activity.findViewById(R.id.seat_choose_view);
        // For a 1000 by 600 view the cell is min(100, 75) = 75, so the whole plan fits both ways.
        float cell = Math.min(map.getWidth() / 10f, map.getHeight() / 8f);
        // The plan is centred across and drawn from the top. With cell 75 and width 1000 the left
        // margin is (1000 - 750) / 2 = 125, so column 1 lands at x = 237.5 and row 1 at y = 112.5,
        // the middle of that cell. Index 0 is the band, so (1, 1) is the first seat.
        float x = (map.getWidth() - cell * 10) / 2 + (column + 0.5f) * cell, y = (row + 0.5f) * cell;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String priceText() {
        return ((TextView) activity.findViewById(R.id.seat_price_text)).getText().toString();
    }

    @Test
    public void chosenSeatsMakeTheOrder() throws Exception {
        tapSeat(1, 1);
        tapSeat(1, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        // The label ends with the number of chosen seats in brackets; the whole label is the
        // failure message.
        assertTrue(priceText(), priceText().endsWith("(2)"));

        activity.findViewById(R.id.confirm_button).performClick();
        ShowOrderHelper.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(HoishowOrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        HoishowOrder order = (HoishowOrder) payment.getSerializableExtra("order");
        // Holds one comma-separated entry per seat: area name, area-row-seat id, price and
        // row/seat label.
        assertEquals("池座|21-1-1|280|1排1座,池座|21-1-2|280|1排2座", order.ticketInfo);
        assertEquals("PENDING", helper.backend.orderStatus(order.outId));
    }

    @Test
    public void aSixthSeatIsRefused() {
        for (int column = 1; column <= 6; column++) {
            tapSeat(2, column);
        }
        // The sixth tap is refused with the five-seat limit toast, and the count stays at 5.
        assertEquals("最多只能选择5个座位", ShadowToast.getTextOfLatestToast());
        assertTrue(priceText(), priceText().endsWith("(5)"));
    }
}
