/*
 * Robolectric tests for coupons against the stub backend: listing them, adding one by code,
 * refusing a bad code, and handing a picked coupon back to the two payment screens. Each test logs
 * a user in through a new FilmOrderBackend, and the After method cancels any pending requests and
 * stops the server. A picked coupon travels as it would on a device: the payment screen starts the
 * coupon list for a result, and the test builds that list from the same intent and hands its
 * result back with receiveResult. The names helper lays the list out by hand, so that rows exist
 * to be read or clicked.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.film.FilmOrderBackend.await;
import static us.melretix.biketicket.film.FilmOrderBackend.awaitDelayed;
import static us.melretix.biketicket.film.FilmOrderBackend.call;
import static us.melretix.biketicket.film.FilmOrderBackend.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.TicketApi;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.ui.coupon.CouponListActivity;

@RunWith(RobolectricTestRunner.class)
public class FilmOrderCouponTest {

    /**
     * Set at the start of each test and released by stop after it.
     */
    private FilmOrderBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.coupon_recycler);
    }

    /** The coupons the list shows, by name (its last row is the footer). */
    private static String names(Activity screen) {
        RecyclerView list = list(screen);
        // A RecyclerView only creates view holders for rows it has laid out, so without this fixed
        // 480 by 4000 pass findViewHolderForAdapterPosition would return null; the height is large
        // enough for every row here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder names = new StringBuilder();
        // With two items, one coupon and the footer, only position 0 is read, giving "name;".
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            names.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.coupon_description)).getText()).append(";");
        }
        return names.toString();
    }

    private static String hint(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_display_error)).getText().toString();
    }

    @Test
    public void couponsAreListedAndOneIsAddedByItsCode() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        CouponListActivity screen = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        // The footer alone counts as one item, so more than 1 means at least one coupon has
        // loaded.
        await(() -> list(screen).getAdapter().getItemCount() > 1);
        assertEquals("观影立减10元;", names(screen));

        type(screen.getWindow().getDecorView(), R.id.input_coupon, "two20");
        screen.findViewById(R.id.button_verify).performClick();
        // A count above 2 means the added coupon has arrived; it is listed before the existing
        // one.
        await(() -> list(screen).getAdapter().getItemCount() > 2);
        assertEquals("满两张减20元;观影立减10元;", names(screen));
        // The backend's own list is checked too, and it holds the code in upper case, "TWO20",
        // although it was typed as "two20".
        assertTrue(call(h -> TicketApi.getCoupons(backend.token, "1", h)).contains("TWO20"));
    }

    @Test
    public void emptyOrUnknownCodeIsRefused() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        CouponListActivity screen = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        screen.findViewById(R.id.button_verify).performClick();
        // An empty code is refused on the screen itself, so the hint is set at once and no request
        // is awaited.
        assertEquals("请输入优惠码", hint(screen));
        type(screen.getWindow().getDecorView(), R.id.input_coupon, "NOPE99");
        screen.findViewById(R.id.button_verify).performClick();
        await(() -> hint(screen).equals("优惠码无效"));
        // After the refusal the list still holds just the user's one coupon.
        await(() -> list(screen).getAdapter().getItemCount() > 1);
        assertEquals("观影立减10元;", names(screen));
    }

    @Test
    public void couponPickedForTheOrderLowersWhatIsPaid() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        // Seats are "row:seat" pairs joined by "|", here two seats in row 5 of show 4.
        String outId = backend.order("4", "5:1|5:2");
        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, new Intent().putExtra("id", outId)).setup().get();
        // Both the wallet balance and the order name come in answers, so the click waits for both.
        await(() -> ((TextView) payment.findViewById(R.id.txt_balance)).length() > 0 && ((TextView) payment.findViewById(R.id.txt_name)).length() > 0);
        payment.findViewById(R.id.coupon_layput).performClick();
        // The coupon row starts the coupon list for a result and passes the order's out_id.
        Intent pick = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(outId, pick.getStringExtra("out_id"));

        // Built from the very intent the payment screen sent, as the system would start it.
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, pick).setup().get();
        await(() -> list(coupons).getAdapter().getItemCount() > 1);
        // Called only for its layout side effect, so the holder at position 0 exists before its
        // button is clicked.
        names(coupons);
        list(coupons).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shiyong).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // Robolectric does not carry results between activities built separately, so the coupon
        // list's result is handed back by hand.
        shadowOf(payment).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // Two seats of show 4 cost 90.00 without a coupon (see the payment tests), so 80.00 means
        // the picked coupon took 10 off.
        assertEquals("支付 (80.00)", ((TextView) payment.findViewById(R.id.btn_pay)).getText().toString());

        payment.findViewById(R.id.layout_balance).performClick();
        payment.findViewById(R.id.btn_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pPasswordGridView)).setText("123456");
        // The balance payment ends the screen after a delay, so the looper clock has to run.
        awaitDelayed(payment::isFinishing);
        assertEquals("SUCCESS", backend.server.orderStatus(outId));
        // The user starts at 200 and pays the lowered 80, leaving 120.
        assertEquals(120, backend.server.balance("13800000001"), 0.001);
    }

    @Test
    public void couponPickedOnTheComboScreenLowersWhatIsPaid() throws Exception {
        backend = new FilmOrderBackend("13800000001");
        Order order = backend.orderOf(backend.order("4", "5:3|5:4"));
        // The order is read back from the backend and passed whole under "filmOrder".
        FilmOrderPaymentActivity payment = Robolectric.buildActivity(FilmOrderPaymentActivity.class, new Intent().putExtra("filmOrder", order)).setup().get();
        payment.findViewById(R.id.coupon_row).performClick();
        Intent pick = shadowOf(payment).getNextStartedActivityForResult().intent;
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, pick).setup().get();
        await(() -> list(coupons).getAdapter().getItemCount() > 1);
        names(coupons);
        list(coupons).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shiyong).performClick();
        shadowOf(payment).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("支付 (80.00)", ((TextView) payment.findViewById(R.id.pay_button)).getText().toString());
        // The coupon lowers the order object's total_fee as well as the label on the button.
        assertEquals(80, payment.order.total_fee, 0.001);
    }
}
