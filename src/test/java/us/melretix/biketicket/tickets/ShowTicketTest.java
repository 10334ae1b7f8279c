/*
 * Checks the show ticket detail screens for paid show orders, both the
 * MyHoishowTicketDetailActivity of this package and the one under ui.tickets. An e-ticket order,
 * one seat of show 2, should show a QR image and a row per ticket with its seat and state. An
 * express order, two area tickets of show 1 with delivery details, should show the address, ticket
 * count and tracking, and open the venue map when the venue name is tapped. Each screen is built
 * with the order_id extra, and each test waits on a view before asserting.
 */
package us.melretix.biketicket.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.R;
import us.melretix.biketicket.hoishow.HoishowMapActivity;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShowTicketTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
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

    /** A paid order of show 1 whose 2 tickets go by express to the given address. */
    private String expressOrder() throws Exception {
        // true asks for two area tickets of show 1, which the next call gives a receiver and an
        // address.
        String outId = TestBackend.showOrder(backend, true, 0);
        // Field names and values alternate, and because parameters are present call sends them as
        // a POST body.
        TestBackend.call(backend, "business_orders/" + outId + "/update_express_info.json", "user_name", "小单", "user_mobile",
                "13800000001", "province", "北京市", "city", "北京市", "district", "东城区", "address", "北池子大街2号");
        // The order is paid only after the delivery details are set; the tests then wait for the
        // paid, awaiting-shipment status.
        TestBackend.pay(backend, "business_orders", outId);
        return outId;
    }

    @Test
    public void eTicketShowsItsQrCodeAndEachTicketsState() throws Exception {
        // Seat 1 is row 1, seat 2, the 1排2座 checked below.
        String outId = TestBackend.showOrder(backend, false, 1);
        TestBackend.pay(backend, "business_orders", outId);
        MyHoishowTicketDetailActivity detail = Robolectric.buildActivity(MyHoishowTicketDetailActivity.class,
                new Intent().putExtra("order_id", outId)).setup().get();
        TestBackend.await(() -> detail.findViewById(R.id.hoishow_ticket_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("话剧《茶馆》", text(detail.getWindow().getDecorView(), R.id.ticket_show_name_textView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dynamic_layout).getVisibility());
        // Only checks that an image was set, not what it encodes.
        assertNotNull(((ImageView) detail.findViewById(R.id.dynamic_code_imageView)).getDrawable());
        View ticket = ((LinearLayout) detail.findViewById(R.id.tickets_detail_layout)).getChildAt(0);
        assertEquals("1排2座", text(ticket, R.id.seat_name_textView));
        assertEquals("已出票", text(ticket, R.id.status_textView));
    }

    @Test
    public void expressTicketShowsTheAddressTrackingAndTheVenueMap() throws Exception {
        String outId = expressOrder();
        MyHoishowTicketDetailActivity detail = Robolectric.buildActivity(MyHoishowTicketDetailActivity.class,
                new Intent().putExtra("order_id", outId)).setup().get();
        View screen = detail.getWindow().getDecorView();
        // Only the end of the latest tracking line is compared.
        TestBackend.await(() -> text(screen, R.id.new_info_textview).endsWith("订单已支付，门票等待寄出"));
        // Province, city, district and street run together with no separator.
        assertEquals("北京市北京市东城区北池子大街2号", text(screen, R.id.address_textView));
        assertEquals("A区  共2张票", text(screen, R.id.total_tickets_textView));
        // The tracking number comes from the backend, so only its prefix is fixed.
        assertTrue(text(screen, R.id.wuliu_name_textView).startsWith("【顺丰速运】订单编号:SF"));
        // Tapping the symbol shows the tracking list, which holds one entry for this order.
        detail.findViewById(R.id.symbol_imageView).performClick();
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.wuliu_layout)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wuliu_layout).getVisibility());

        detail.findViewById(R.id.ticket_show_stadium_textView).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(HoishowMapActivity.class.getName(), map.getComponent().getClassName());
        // The whole order travels as a Serializable extra, and its stadium carries the venue name.
        assertEquals("城市音乐厅", ((HoishowOrder) map.getSerializableExtra("hoishowOrder")).stadium.name);
    }

    @Test
    public void uiShowTicketShowsTheQrCodeOfAnETicket() throws Exception {
        // Seat 2 is row 1, seat 3, matching the 1排3座 below.
        String outId = TestBackend.showOrder(backend, false, 2);
        TestBackend.pay(backend, "business_orders", outId);
        us.melretix.biketicket.ui.tickets.MyHoishowTicketDetailActivity detail = Robolectric.buildActivity(
                us.melretix.biketicket.ui.tickets.MyHoishowTicketDetailActivity.class, new Intent().putExtra("order_id", outId)).setup().get();
        TestBackend.await(() -> detail.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        View screen = detail.getWindow().getDecorView();
        assertEquals("已出票", text(screen, R.id.order_status));
        assertEquals("取票方式：电子票", text(screen, R.id.pickup_method_text));
        assertNotNull(((ImageView) detail.findViewById(R.id.qr_image)).getDrawable());
        assertEquals("1排3座", text(((LinearLayout) detail.findViewById(R.id.ticket_list_layout)).getChildAt(0), R.id.seat_name));
    }

    @Test
    public void uiShowTicketTracksTheExpressAndOpensTheVenueMap() throws Exception {
        String outId = expressOrder();
        us.melretix.biketicket.ui.tickets.MyHoishowTicketDetailActivity detail = Robolectric.buildActivity(
                us.melretix.biketicket.ui.tickets.MyHoishowTicketDetailActivity.class, new Intent().putExtra("order_id", outId)).setup().get();
        View screen = detail.getWindow().getDecorView();
        TestBackend.await(() -> text(screen, R.id.express_status).endsWith("订单已支付，门票等待寄出"));
        // The receiver's name is followed by a receive marker in brackets.
        assertEquals("小单(收)", text(screen, R.id.receiver_name));
        detail.findViewById(R.id.moreIcon).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.expressInfoLayout).getVisibility());

        // Here only the class of the started activity is checked.
        detail.findViewById(R.id.stadiumText).performClick();
        assertEquals(HoishowMapActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
