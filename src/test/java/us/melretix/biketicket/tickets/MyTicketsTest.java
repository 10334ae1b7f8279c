/*
 * Checks the my-tickets screen against orders placed on the test backend: the film and show tabs,
 * paging, each row's status and the screen a tapped row opens. list selects a pager page and finds
 * its fragment by the android:switcher:<pager id>:<position> tag that FragmentPagerAdapter uses.
 * swipeToEnd drags the list past its end to bring the next page. The asserted counts imply pages
 * of ten, newest first: eleven orders show ten at first and the last one after a swipe.
 */
package us.melretix.biketicket.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.R;
import us.melretix.biketicket.film.OrderPaymentActivity;
import us.melretix.biketicket.hoishow.HoishowOrderPaymentActivity;
import us.melretix.biketicket.stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyTicketsTest {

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

    /** The list of a tab (0 film, 1 show) of the my-tickets screen. */
    static RecyclerView list(android.support.v4.app.FragmentActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Runs pending main-thread work so the pager has attached the selected page's fragment
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab)
                .getView().findViewById(R.id.rvMyTickets);
    }

    /** A finger drags the list up to its end and lets go. */
    static void swipeToEnd(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The drag starts one pixel above the bottom, moves up to y = -5000 over 500 ms and is
        // lifted there. That is far longer than the list, so the list ends scrolled to its last
        // row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, -5000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, -5000, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void filmOrdersComePageByPageAndOpenToPayOrToTheTicket() throws Exception {
        // The paid order is made first and ten pending ones after it, so with the newest first the
        // paid one is the eleventh, on the second page.
        String paid = TestBackend.filmOrder(backend, 0);
        TestBackend.pay(backend, "orders", paid);
        String pending = null;
        // pending ends as the out id of the last order made, the one expected at the top.
        for (int i = 1; i <= 10; i++) pending = TestBackend.filmOrder(backend, i);

        MyTicketsActivity activity = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        final RecyclerView list = list(activity, 0);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        View first = list.getChildAt(0);
        assertEquals("星河远航", text(first, R.id.my_ticket_show_name_textview));
        assertEquals("待支付", text(first, R.id.my_ticket_status_textview));

        // A pending film order opens payment with its id and the isFromMyTickets flag set.
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pending, next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("isFromMyTickets", false));

        swipeToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 11);
        // Swiped again to bring the new row into view, because findViewByPosition gives null for a
        // row that is not laid out.
        swipeToEnd(list);
        View last = list.getLayoutManager().findViewByPosition(10);
        assertEquals("已出票", text(last, R.id.my_ticket_status_textview));
        last.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFilmTicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paid, next.getStringExtra("id"));
    }

    @Test
    public void showOrdersComePageByPageWithTheComingOnesFirst() throws Exception {
        // Makes one paid express order of show 1, then ten unpaid seat orders of show 2.
        String coming = TestBackend.showOrder(backend, true, 0);
        TestBackend.pay(backend, "business_orders", coming);
        String pending = null;
        for (int seat = 1; seat <= 10; seat++) pending = TestBackend.showOrder(backend, false, seat);

        MyTicketsActivity activity = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        final RecyclerView list = list(activity, 1);
        // 即将开始, the paid one, 所有门票, 10 of 11 orders
        TestBackend.await(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("即将开始", text(list.getChildAt(0), R.id.ticket_title_textview));
        assertEquals("春日交响音乐会", text(list.getChildAt(1), R.id.my_ticket_show_name_textview));
        assertEquals("所有门票", text(list.getChildAt(2), R.id.ticket_title_textview));

        // Row 1 is the paid order under the coming header, and it opens the ticket detail with its
        // order_id.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHoishowTicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(coming, next.getStringExtra("order_id"));
        // Row 3, the first under all tickets, is the latest pending order and opens payment.
        list.getChildAt(3).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HoishowOrderPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pending, next.getStringExtra("order_id"));

        swipeToEnd(list);
        // The paid order sits both under the coming header and among all tickets, so the second
        // page's single order takes the count from 13 to 14.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void userWithoutOrdersIsToldSo() throws Exception {
        // A second login saves a user with no orders over the first.
        TestBackend.login(backend, "13800000002");
        MyTicketsActivity activity = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        // The no-data text is searched from two levels above the list, where the tab's page can
        // hold it beside the list.
        final View films = (View) list(activity, 0).getParent().getParent();
        TestBackend.await(() -> films.findViewById(R.id.no_data) != null);
        assertEquals("暂时没有电影票信息", text(films, R.id.no_data));
    }

    @Test
    public void uiTicketsScreenHasAFilmAndAShowTab() throws Exception {
        TestBackend.pay(backend, "orders", TestBackend.filmOrder(backend, 5));
        // The ui.tickets version of the screen, named in full to tell it from the class of this
        // package.
        us.melretix.biketicket.ui.tickets.MyTicketsActivity activity =
                Robolectric.buildActivity(us.melretix.biketicket.ui.tickets.MyTicketsActivity.class).setup().get();
        assertEquals("我的入场券", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        final RecyclerView films = list(activity, 0);
        TestBackend.await(() -> films.getChildCount() == 1);
        assertEquals("已出票", text(films.getChildAt(0), R.id.my_ticket_status_textview));
        assertEquals("演出", ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).getText());
    }
}
