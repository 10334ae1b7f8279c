/*
 * Covers the owner's side of a paid red packet: the screen showing its QR code, description and
 * the list of who received it, sharing to WeChat, and closing the packet. Two tests press buttons
 * before the packet detail can arrive, one by only creating the activity and one by stopping the
 * backend first. They check that a close still reaches the backend once the detail loads, and that
 * nothing is shown while it never does.
 */
package us.melretix.biketicket.wallet.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static us.melretix.biketicket.wallet.redpackage.RedPacketTesting.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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

@RunWith(RobolectricTestRunner.class)
public class SendRedPacketTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The wallet's QR scan opens one's own packet: extra "id". */
    private View openOwn(String outId) {
        // The packet is paid by OWNER beforehand, and the screen reads the signed-in user when it
        // loads.
        login(OWNER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendTypeRedEnvelopeActivity.class);
        intent.putExtra("id", outId);
        return Robolectric.buildActivity(SendTypeRedEnvelopeActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shareItsQrCodeAndOnWeChat() throws Exception {
        View screen = openOwn(paidPacket("5", "2"));
        // The QR image is set only after the detail arrives, so its drawable marks the screen as
        // loaded.
        await(() -> ((ImageView) screen.findViewById(R.id.img_qr_dest)).getDrawable() != null);
        assertEquals("每个 ￥5.0,已领取 0/2 个", text(screen, R.id.txt_red_desc));

        screen.findViewById(R.id.btn_red_share).performClick();
        // Sharing needs WeChat, which is not installed here, so only the toast is checked.
        assertEquals("您还未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeItBeforeItsDetailShows() throws Exception {
        String outId = paidPacket("5", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), us.melretix.biketicket.ui.wallet.redpackage.SendLuckyMoneyActivity.class).putExtra("id", outId);
        // Only create() is called, so the clicks below land before the detail answer is handled.
        View screen = Robolectric.buildActivity(us.melretix.biketicket.ui.wallet.redpackage.SendLuckyMoneyActivity.class, intent).create().get().getWindow().getDecorView();
        screen.findViewById(R.id.action_button).performClick(); // the packet's detail has not come back yet
        screen.findViewById(R.id.status_text).performClick();
        // The close still reaches the backend after the detail arrives, moving the order to status
        // "2".
        await(() -> "2".equals(backend.orderStatus(outId)));
    }

    @Test
    public void closeAndShareWaitForThePacketToLoad() throws Exception {
        login(OWNER);
        // With the backend down the detail never loads, so pressing the buttons must show nothing,
        // checked as no toast at all.
        backend.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendLuckyMoneyActivity.class).putExtra("id", "R1");
        View screen = Robolectric.buildActivity(SendLuckyMoneyActivity.class, intent).setup().get().getWindow().getDecorView();
        screen.findViewById(R.id.btn_red_package_friend_get).performClick();
        screen.findViewById(R.id.btn_share).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seeWhoReceivedItThenCloseIt() throws Exception {
        String outId = paidPacket("5", "2");
        grab(FRIEND, outId);
        View screen = openOwn(outId);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The adapter may still be unset until the list answer arrives, hence the null check.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("小车", text(list.getAdapter().getView(1, null, list), R.id.red_in_name));

        screen.findViewById(R.id.txt_red_close).performClick();
        // The close button's own text changes once the close is answered.
        await(() -> text(screen, R.id.txt_red_close).equals("已派发完"));
        assertEquals("2", backend.orderStatus(outId));
        // 195 is OWNER's 200 less the 10 paid, plus the 5 of the share nobody took.
        assertEquals(195.0, backend.balance(OWNER), 0.001);
    }
}
