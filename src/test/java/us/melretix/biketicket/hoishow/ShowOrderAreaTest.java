/*
 * Exercises area choosing for show 1, opened with the id the detail's buy button sends. A fresh
 * ShowOrderHelper for each test starts the backend and signs a user in, and chooseVipArea builds
 * the screen, waits for the grid and taps its first cell. Tests then follow the chosen area and
 * ticket count into the payment screen and the backend's order, and check the stock limits when
 * another user has bought. One test uses a HoishowChooseAreaActivity from this package, with its
 * own view ids, to open a show that has no areas.
 */
package us.melretix.biketicket.hoishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.ui.hoishow.HoishowChooseAreaActivity;
import us.melretix.biketicket.ui.hoishow.HoishowOrderPaymentActivity;

/** A show with areas (show 1: VIP区 680, A区 380), opened by the show detail's buy button with the show id. */
@RunWith(RobolectricTestRunner.class)
public class ShowOrderAreaTest {
    private ShowOrderHelper helper;
    private HoishowChooseAreaActivity activity;

    @Before
    public void setUp() throws Exception {
        helper = new ShowOrderHelper();
    }

    @After
    public void tearDown() {
        helper.backend.stop();
    }

    /**
     * The activity field is set here, and grid() and text() read from it afterwards.
     */
    private void chooseVipArea() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoishowChooseAreaActivity.class).putExtra("id", "1");
        activity = Robolectric.buildActivity(HoishowChooseAreaActivity.class, intent).setup().get();
        // The grid is looked up on every poll and must have laid out at least one cell before it
        // can be clicked.
        ShowOrderHelper.await(() -> grid() != null && grid().getChildCount() > 0);
        // The first cell is the VIP area (id 11, 680).
        grid().getChildAt(0).performClick();
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.hoishow_choose_area_gridview);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anAreaAndATicketCountMakeTheOrder() throws Exception {
        chooseVipArea();
        // The count starts at 1, so one increase gives 2.
        activity.findViewById(R.id.hoishow_choose_area_increase_ticket_button).performClick();
        assertEquals("2", text(R.id.hoishow_choose_area_ticket_count_textview));

        activity.findViewById(R.id.hoishow_buy_button).performClick();
        // The payment screen starts only after the order request has answered; peek leaves the
        // intent in place for the next line.
        ShowOrderHelper.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(HoishowOrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        HoishowOrder order = (HoishowOrder) payment.getSerializableExtra("order");
        // ticketInfo has one "area|areaId|price" entry for each ticket, joined by commas: 2 VIP
        // tickets give two identical entries.
        assertEquals("VIP区|11|680,VIP区|11|680", order.ticketInfo);
        // The order already exists on the backend but stays unpaid until the payment screen pays
        // it.
        assertEquals("PENDING", helper.backend.orderStatus(order.outId));
        HoishowOrderPaymentActivity screen = Robolectric.buildActivity(HoishowOrderPaymentActivity.class, payment).setup().get();
        // The payment screen reads its count from the order in the intent, so it shows the same 2.
        ShowOrderHelper.await(() -> "2".equals(((TextView) screen.findViewById(R.id.count_text)).getText().toString()));
    }

    @Test
    public void aShowWithNoAreasOnSaleStillOpens() throws Exception {
        // With no areas the screen must still show its layout, with an empty grid rather than an
        // error.
        helper.backend.clearAreas("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), us.melretix.biketicket.hoishow.HoishowChooseAreaActivity.class).putExtra("id", "1");
        Activity areas = Robolectric.buildActivity(us.melretix.biketicket.hoishow.HoishowChooseAreaActivity.class, intent).setup().get();
        ShowOrderHelper.await(() -> areas.findViewById(R.id.choose_area_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((GridView) areas.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void noMoreTicketsThanSeatsLeft() throws Exception {
        // A second user buys 18 VIP tickets first, leaving 2 of the area's 20, which the label
        // reports.
        helper.call("13800000002", "POST", "business_orders.json", "show_id=1&area_id=11&quantity=18");
        chooseVipArea();
        assertEquals("剩余2张,您最多可购买2张", text(R.id.hoishow_choose_area_left_ticket_count_textview));
        // Three increases from 1 would give 4, but the count stops at the 2 left.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.hoishow_choose_area_increase_ticket_button).performClick();
        }
        assertEquals("2", text(R.id.hoishow_choose_area_ticket_count_textview));

        // After the screen has loaded, another ticket is sold, leaving 1, so the order for 2 is
        // refused when buying and no payment screen opens.
        helper.call("13800000002", "POST", "business_orders.json", "show_id=1&area_id=11&quantity=1");
        activity.findViewById(R.id.hoishow_buy_button).performClick();
        ShowOrderHelper.await(() -> "VIP区余票不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
