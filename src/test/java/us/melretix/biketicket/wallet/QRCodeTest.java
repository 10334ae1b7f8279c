/*
 * Exercises the QR scanner screen without a camera. Each test opens it with a scan_type extra,
 * fires the surface callbacks by hand, and posts a decode_succeeded message carrying a chosen text
 * to the screen's capture handler, as a real decode would. Assertions then read where the screen
 * went: the activity it started and its extras, the result it set for a caller, a toast, or an
 * alert. A signed-in backend is started for each test because the red packet case needs server
 * calls.
 */
package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.wallet.WalletTestSupport.await;
import static us.melretix.biketicket.wallet.WalletTestSupport.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.coupon.CouponListActivity;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;
import us.melretix.biketicket.ui.film.FilmDetailsActivity;
import us.melretix.biketicket.ui.hoishow.HoishowDetailActivity;
import us.melretix.biketicket.ui.wallet.QRCodeActivity;
import us.melretix.biketicket.ui.wallet.recharge.RechargeActivity;
import us.melretix.biketicket.ui.wallet.redpackage.CollectLuckyMoneyActivity;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = WalletTestSupport.start("13800000002");
    }

    @After
    public void stop() {
        WalletTestSupport.stop(backend);
    }

    /** Opens the scanner as the wallet (scan_type all) or the coupon list does; the camera's surface comes up and a code is decoded. */
    private static QRCodeActivity scan(String scanType, String code) {
        QRCodeActivity qr = open(QRCodeActivity.class, new Intent().putExtra("scan_type", scanType));
        SurfaceView surface = (SurfaceView) qr.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that registers or removes callbacks inside
        // surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The Result carries only the text and the format, with no raw bytes or result points;
        // idling the main looper delivers the message and runs whatever the screen does with it.
        Message.obtain(qr.getCaptureHandler(), R.id.decode_succeeded, new Result(code, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return qr;
    }

    @Test
    public void codeFromTheWalletLeadsWhereItSays() {
        // Each row holds the query appended to the fixed link, the activity it should open, the
        // extra that carries the value, and the expected value; show_id arrives as hoishowId, and
        // coupon and gift card codes both use value.
        Object[][] codes = {
                {"film_id=1", FilmDetailsActivity.class, "film_id", "1"},
                {"cinema_id=2", CinemaScheduleActivity.class, "cinema_id", "2"},
                {"show_id=1", HoishowDetailActivity.class, "hoishowId", "1"},
                {"coupon_code=FILM10", CouponListActivity.class, "value", "FILM10"},
                {"giftcard=GC1001", RechargeActivity.class, "value", "GC1001"},
        };
        for (Object[] code : codes) {
            // A fresh scanner for each row, since each successful scan finishes the screen.
            QRCodeActivity qr = scan("all", "http://dan-che.com/qr?" + code[0]);
            Intent next = shadowOf(qr).getNextStartedActivity();
            assertEquals(((Class<?>) code[1]).getName(), next.getComponent().getClassName());
            assertEquals(code[3], next.getStringExtra((String) code[2]));
            assertTrue(qr.isFinishing());
        }
    }

    @Test
    public void codeWithMoreParametersLeadsByItsFirst() {
        // Only film_id decides the target here; the trailing from parameter does not change the
        // route.
        QRCodeActivity qr = scan("all", "http://dan-che.com/qr?film_id=1&from=share");
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(FilmDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("film_id"));
    }

    @Test
    public void secureLinkOfAnotherSiteOpensInTheBrowser() {
        QRCodeActivity qr = scan("all", "https://example.org/page");
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.org/page", next.getDataString());
    }

    @Test
    public void redPacketOfAnotherUserIsToGrab() throws Exception {
        final String[] outId = new String[1];
        // backend.login returns the user as JSON; its api_token lets another account create the
        // packet that the signed-in account then scans.
        User sender = new Gson().fromJson(backend.login("13800000001"), User.class);
        RedPacketAPI.create(sender.api_token, "5", "2", "", new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, String response) throws org.json.JSONException {
                outId[0] = new JSONObject(response).getString("out_id");
            }
        });
        await(() -> outId[0] != null);

        final QRCodeActivity qr = scan("all", "http://dan-che.com/qr?red_packet_id=" + outId[0]);
        // This case waits for the screen to finish before reading the intent, unlike the codes
        // above, which are read right after the looper idles.
        await(qr::isFinishing);
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(CollectLuckyMoneyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(outId[0], next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("collect", false));
    }

    @Test
    public void couponListGetsOnlyCouponsBack() {
        // With scan_type scan_from_coupon the screen hands the coupon code back to its caller as
        // an OK result instead of opening a screen.
        QRCodeActivity qr = scan("scan_from_coupon", "http://dan-che.com/qr?coupon_code=FILM10");
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals("FILM10", shadowOf(qr).getResultIntent().getStringExtra("value"));

        // A film code on the coupon path is refused with a toast, and the scanner stays open for
        // another try.
        qr = scan("scan_from_coupon", "http://dan-che.com/qr?film_id=1");
        assertEquals("优惠入口只能识别优惠券和优惠码!", ShadowToast.getTextOfLatestToast());
        assertFalse(qr.isFinishing());
    }

    @Test
    public void unreadableCodeIsRefused() {
        QRCodeActivity qr = scan("all", "not a code of ours");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无效二维码.请检查.", shadowOf(dialog).getTitle().toString());
        // Confirming the alert is what closes the scanner.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qr.isFinishing());
    }
}
