/*
 * Checks the screen that lists red packets in two pager tabs, received on page 0 and sent on page
 * 1, and that tapping a row opens the matching packet screen. OWNER pays a packet of their own and
 * grabs the whole of one FRIEND pays, all through the API helpers before the screen loads. Rows
 * are read through each list's adapter, which fills only after the page's fragment exists and its
 * answer has been handled.
 */
package us.melretix.biketicket.wallet.redpackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.redpackage.RedPacketTesting.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.R;
import us.melretix.biketicket.ui.wallet.redpackage.CollectLuckyMoneyActivity;
import us.melretix.biketicket.ui.wallet.redpackage.LuckyMoneylActivity;

@RunWith(RobolectricTestRunner.class)
public class RedPacketListsTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list on a page of the pager (its tab), once it holds a row. */
    private static ListView shownList(FragmentActivity activity, int page) throws InterruptedException {
        // FragmentPagerAdapter tags each page's fragment with this pattern of the pager's id and
        // the position, which is how a page is found without reaching into the adapter.
        String tag = "android:switcher:" + R.id.luckyMoneyPager + ":" + page;
        await(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // A page may not be created yet or may have no view, so both are checked before its
            // list is.
            return fragment != null && fragment.getView() != null
                    && ((ListView) fragment.getView().findViewById(R.id.lucky_money_list)).getAdapter().getCount() > 0;
        });
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lucky_money_list);
    }

    @Test
    public void listTheRedPacketsIReceivedAndSent() throws Exception {
        String mine = paidPacket("5", "2");
        // A single share of 8 from FRIEND, so OWNER's grab takes all of it and the received row
        // shows 8.0.
        grab(OWNER, paidPacket(FRIEND, "8", "1"));
        // grab already leaves OWNER signed in; this keeps the user the screen loads for explicit.
        login(OWNER);
        // the red packet screen's toolbar opens the lists; no extras
        FragmentActivity activity = Robolectric.buildActivity(LuckyMoneylActivity.class).setup().get();

        ListView received = shownList(activity, 0);
        View row = received.getAdapter().getView(0, null, received);
        assertEquals("小车派发的红包", text(row, R.id.name_text));
        assertEquals("￥ 8.0", text(row, R.id.amount_text));
        received.performItemClick(row, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectLuckyMoneyActivity.class.getName(), open.getComponent().getClassName());

        ListView sent = shownList(activity, 1);
        row = sent.getAdapter().getView(0, null, sent);
        assertEquals("我发的红包", text(row, R.id.name_text));
        // None of the 2 shares of OWNER's own packet has been taken.
        assertEquals("0/2", text(row, R.id.lucky_probability_text));
        sent.performItemClick(row, 0, 0);
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendLuckyMoneyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(mine, open.getStringExtra("id"));
    }
}
