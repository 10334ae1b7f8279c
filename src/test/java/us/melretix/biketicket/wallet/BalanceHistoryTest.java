/*
 * Checks paging of the balance history screens in both wallet packages against a running backend:
 * setup makes eleven one-yuan transfers so the signed-in account's history spans two pages, and
 * each test waits on the history RecyclerView. Pages are requested by scrolling or by synthetic
 * drags. The main looper is idled before view holders are read, since rows exist only after
 * layout. Other tests check that a second drag during a load adds no duplicate page, and that a
 * failed refresh leaves a usable list.
 */
package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.WalletTestSupport.await;
import static us.melretix.biketicket.wallet.WalletTestSupport.open;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.util.Security;

@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryTest {

    private BackendServer backend;

    /** 13800000001 has its opening balance and 11 transfers of 1 yuan in its history: two pages. */
    @Before
    public void signIn() throws Exception {
        backend = WalletTestSupport.start("13800000001");
        // Only successful transfers increment it, so a failed one keeps the condition below false.
        final AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < 11; i++) {
            WalletAPI.transfer(LocalUser.getInstance().getApiToken(), "13800000002", "1", Security.md5("123456"), new RestResponseHandler() {
                @Override
                public void onFailure(int statusCode, String response, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    done.incrementAndGet();
                }
            });
        }
        // With the opening entry the history then holds 12 rows: 10 on the first page and 2 on the
        // second.
        await(() -> done.get() == 11);
    }

    @After
    public void stop() {
        WalletTestSupport.stop(backend);
    }

    private static void pageThrough(final RecyclerView list) throws Exception {
        await(() -> list.getAdapter().getItemCount() == 10);
        // Idling lets the RecyclerView lay out, so view holders for the visible rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        TextView amount = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtBalance);
        TextView title = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDesc);
        // Row 0 is the newest entry, one of the transfers out, shown with a minus sign.
        assertEquals("-1.00", amount.getText().toString());
        assertEquals("转账给 13800000002", title.getText().toString());

        list.smoothScrollToPosition(9);
        // The two-second idle lets the smooth scroll to row 9, the last of the first page, finish
        // at the list's end so the next page is fetched: 10 + 2 = 12 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = (TextView) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.txtBalance);
        // Row 11, the oldest entry, is the opening balance of 200.
        assertEquals("+200.00", first.getText().toString());
    }

    @Test
    public void historyPagesOnWhenScrolledToItsEnd() throws Exception {
        BalanceDetailActivity detail = open(BalanceDetailActivity.class, new Intent());
        pageThrough((RecyclerView) detail.findViewById(R.id.details_recycler_view));
    }

    /** A finger drags the list up to its end and lets go, slowly (no fling). */
    private static void dragToTheEnd(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, so they form one gesture; the 1400-pixel move from y
        // 400 to y -1000 spans 2000 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, -1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, -1000, 0));
    }

    @Test
    public void reachingTheEndAgainWhileTheNextPageLoadsFetchesItOnce() throws Exception {
        BalanceDetailActivity detail = open(BalanceDetailActivity.class, new Intent());
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.details_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Both drags reach the end while the second page loads; fetching it twice would give 10 +
        // 2 + 2 = 14 rows instead of 12.
        dragToTheEnd(list);
        dragToTheEnd(list);
        final AtomicInteger after = new AtomicInteger(); // a request sent after both drags is answered after them
        WalletAPI.myWallet(LocalUser.getInstance().getApiToken(), new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                after.incrementAndGet();
            }
        });
        await(() -> after.get() == 1);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatFailsLeavesAListThatScrolls() throws Exception {
        BalanceDetailActivity detail = open(BalanceDetailActivity.class, new Intent());
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.details_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        // With the backend gone, the refresh below can only fail.
        backend.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) detail.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh(); // what a pull ends in
        // The indicator clearing marks the failed refresh as handled.
        await(() -> !swipe.isRefreshing());
        // The failed refresh has emptied the adapter, as the assertion below expects; the drag
        // must then run over the empty list without throwing.
        dragToTheEnd(list);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void historyOfTheUiWalletPagesOnToo() throws Exception {
        us.melretix.biketicket.ui.wallet.BalanceDetailActivity detail = open(us.melretix.biketicket.ui.wallet.BalanceDetailActivity.class, new Intent());
        // Same checks on the ui package's history screen, whose list has its own view id.
        pageThrough((RecyclerView) detail.findViewById(R.id.balance_history_list));
    }
}
