package us.melretix.biketicket.wallet.redpackage;

import static org.junit.Assert.assertEquals;
import static us.melretix.biketicket.wallet.redpackage.RedPacketTesting.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import us.melretix.biketicket.ui.wallet.redpackage.CollectLuckyMoneyActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectRedPacketTest {

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test keeps balances and order statuses from carrying over between
        // tests, and the base URIs point at it before any screen is built.
        start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The wallet's QR scan opens a friend's packet to grab: extras "id" and "collect". */
    private CollectLuckyMoneyActivity openToGrab(String outId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectLuckyMoneyActivity.class);
        intent.putExtra("id", outId);
        intent.putExtra("collect", true);
        return Robolectric.buildActivity(CollectLuckyMoneyActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void grabAShareLeaveAWishAndSeeWhoReceivedIt() throws Exception {
        // Two shares of 5 each, created and paid by OWNER; login(FRIEND) must follow, since
        // paidPacket leaves OWNER signed in.
        String outId = paidPacket("5", "2");
        login(FRIEND);
        CollectLuckyMoneyActivity activity = openToGrab(outId);
        View screen = activity.getWindow().getDecorView();
        // The amount text is filled only when the packet detail answer is handled on the main
        // looper, so it is polled rather than read at once.
        await(() -> text(screen, R.id.packetAmountText).equals("5"));
        assertEquals("小单", text(screen, R.id.nameText));
        assertEquals(55.0, backend.balance(FRIEND), 0.001);

        ((EditText) activity.findViewById(R.id.wishEdit)).setText("谢谢老板");
        activity.findViewById(R.id.actionButton).performClick();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Both conditions are polled together, because the row count can reach 2 before the wish
        // text shows in the friend's row at position 1.
        await(() -> list.getAdapter().getCount() == 2
                && text(list.getAdapter().getView(1, null, list), R.id.in_red_get_msg).equals("谢谢老板"));
        assertEquals("小车", text(list.getAdapter().getView(1, null, list), R.id.red_in_name));
    }

    @Test
    public void openAReceivedShare() throws Exception {
        String shareId = grab(FRIEND, paidPacket("5", "2"));
        // the received list opens a share by its out_id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectLuckyMoneyActivity.class);
        intent.putExtra("id", shareId);
        View screen = Robolectric.buildActivity(CollectLuckyMoneyActivity.class, intent).setup().get().getWindow().getDecorView();
        await(() -> text(screen, R.id.nameText).equals("小单"));
        assertEquals("5", text(screen, R.id.packetAmountText));
        assertEquals("看电影去", text(screen, R.id.wishText));
        assertEquals("已领取 1/2 个", text(screen, R.id.countText));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.luckyTip).getVisibility());
    }

    @Test
    public void grabbingWhenNoneAreLeftIsRefused() throws Exception {
        // A single share, so FRIEND's grab leaves none for STRANGER.
        String outId = paidPacket("5", "1");
        grab(FRIEND, outId);
        login(STRANGER);
        openToGrab(outId);
        await(() -> "红包已领完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.0, backend.balance(STRANGER), 0.001);
    }

    @Test
    public void grabbingTwiceOrOnesOwnIsRefused() throws Exception {
        String outId = paidPacket("5", "2");
        // OWNER is still signed in from paidPacket, so this first open is a grab of one's own
        // packet.
        openToGrab(outId);
        await(() -> "不能领取自己的红包".equals(ShadowToast.getTextOfLatestToast()));
        grab(FRIEND, outId);
        openToGrab(outId);
        await(() -> "你已经领取过这个红包了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(55.0, backend.balance(FRIEND), 0.001);
    }
}
