/*
 * Drives the main screen and what it opens (drawer, menu bar, city list, event button, upgrade
 * dialog, push notices) through Robolectric against BackendServer. Before each test, start() gets
 * a new backend and EventBus and runs the splash screen until it finishes, so that its start work
 * is done before any main screen is built; stop() shuts the backend down. Screens are built
 * directly and never launched: a test reads the intent a screen started with next or nextScreen
 * and, when it needs the screen itself, builds it with open. main() builds a main screen and waits
 * until it has given up locating and asked for the city list.
 */
package us.melretix.biketicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.AppRunner.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import us.melretix.biketicket.about.AboutActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.ui.main.ProfileActivity;
import us.melretix.biketicket.util.AmapLoc;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Created anew by start() for every test; its webUri and login answers are what the assertions
     * compare against.
     */
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // await polls isFinishing one 16 ms frame at a time, up to 1000 rounds, and fails the test
        // if the splash never finishes.
        await(splash::isFinishing);
        // Takes the splash's started intent off the queue, so that the peek and nextScreen in
        // main() see only what the main screen starts.
        next(splash);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The main screen, once it has found that it cannot locate here: it says so and offers the city list. */
    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main screen has started some screen; the next two asserts then require
        // that the location-failure toast came first and that the started screen is the city list.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("定位失败", toast());
        assertEquals(CityListActivity.class.getName(), nextScreen(main));
        return main;
    }

    /**
     * Consumes the intent it reads, so each call returns the screen started after the previous
     * call; if nothing was started, next returns null and this fails with a NullPointerException
     * rather than an assertion.
     */
    private static String nextScreen(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    /**
     * Runs the drawer menu item's action by its id, so the drawer does not have to be open or
     * drawn for the test to choose an item.
     */
    private static void choose(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Lets a sliding view (the drawer) move to its place, frame by frame. */
    private static void settle(Activity activity) {
        // The bitmap only gives draw() something to draw on; frames are paused in backend(), so
        // the drawer's slide moves only when the decor view is drawn and the clock advances.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms move the clock 640 ms in all.
        for (int i = 0; i < 40; i++) {
            pass(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerOpensTheUserAndHisScreensAfterLogin() throws Exception {
        MainActivity main = main();
        click(main, R.id.ib_menu);
        settle(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        // While logged out, the avatar area and the wallet item both lead to the login screen.
        click(main, R.id.layout_imgbtn_image);
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        choose(main, R.id.menu_item_wallet);
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        choose(main, R.id.menu_item_about);
        Activity about = open(next(main));
        assertTrue(about instanceof AboutActivity);
        // texts returns only the non-empty texts of views that are shown, so the version must be
        // visible on the about screen, not merely present in its layout.
        assertTrue(texts(about.getWindow().getDecorView()).contains("版本 2.4.0605"));

        login(backend, "13800000001");
        // A second main() builds a new screen that reads the user saved by login; it again waits
        // for the failed location and the city list before returning.
        main = main();
        assertEquals("小单", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        click(main, R.id.layout_imgbtn_image);
        assertEquals(ProfileActivity.class.getName(), nextScreen(main));
        choose(main, R.id.menu_item_wallet);
        assertEquals(us.melretix.biketicket.wallet.WalletActivity.class.getName(), nextScreen(main));
        choose(main, R.id.menu_item_ticket);
        assertEquals(us.melretix.biketicket.tickets.MyTicketsActivity.class.getName(), nextScreen(main));
        choose(main, R.id.menu_item_coupon);
        assertEquals(us.melretix.biketicket.ui.coupon.CouponListActivity.class.getName(), nextScreen(main));
        choose(main, R.id.menu_item_events);
        assertEquals(us.melretix.biketicket.event.EventListActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void menuBarSwitchesBetweenFilmsShowsAndTheMenusWebPage() throws Exception {
        MainActivity main = main();
        TextView title = (TextView) main.findViewById(R.id.title);
        assertEquals("电影", title.getText().toString());
        View bar = main.findViewById(R.id.seekBar);
        // tap divides the bar into count equal stops and touches the middle of one: index 1 of 3
        // is x = width * 3 / 6, and index 2 is x = width * 5 / 6.
        tap(bar, 1, 3);
        assertEquals("演出", title.getText().toString());
        tap(bar, 2, 3);
        assertEquals("动态", title.getText().toString());
        WebView page = (WebView) main.findViewById(R.id.layout_dynamic);
        assertTrue(page.isShown());
        // The third stop shows the web page, loaded from the backend's web URI plus /events.
        assertEquals(backend.webUri() + "/events", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void otherVersionsMainScreenSwitchesByTheServersMenus() throws Exception {
        // This is the MainActivity in ui.main, not the one main() builds; it is not awaited for
        // locating, and its views have other ids.
        Activity main = Robolectric.buildActivity(us.melretix.biketicket.ui.main.MainActivity.class).setup().get();
        TextView title = (TextView) main.findViewById(R.id.main_title_view);
        assertEquals("电影", title.getText().toString());
        tap(main.findViewById(R.id.seek_bar), 1, 3);
        assertEquals("演出", title.getText().toString());
        tap(main.findViewById(R.id.seek_bar), 2, 3);
        assertEquals("单车活动", title.getText().toString());
        assertEquals(backend.webUri() + "/events", shadowOf((WebView) main.findViewById(R.id.layout_dynamic)).getLastLoadedUrl());
    }

    @Test
    public void cityIsTheStoredOneUntilTheUserChoosesAnother() throws Exception {
        MainActivity main = main();
        TextView city = (TextView) main.findViewById(R.id.btn_city);
        // Before the user makes any choice, the button shows the stored city.
        assertEquals("深圳", city.getText().toString());
        city.performClick();
        Intent choice = next(main);
        Activity list = open(choice);
        StickyListHeadersListView cities = (StickyListHeadersListView) list.findViewById(R.id.list_city);
        // The list fills only when the backend's answer arrives, so the test waits for an adapter
        // with 17 rows.
        await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 17);
        // Clicks position 1 with id 1 on the wrapped list, which the test expects to be 上海 with
        // city id 2.
        cities.getWrappedList().performItemClick(null, 1, 1);
        // The list's result does not flow back by itself; the test hands its code and intent to
        // main for the choice intent, as onActivityResult would receive them.
        shadowOf(main).receiveResult(choice, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("上海", city.getText().toString());
        assertEquals("2", LocalUser.getInstance().getCityID());
    }

    @Test
    public void locatedCityThatTheServerDoesNotKnowIsNotOffered() throws Exception {
        MainActivity main = main();
        // what the screen broadcasts when the located city's name finds no city on the server
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(AmapLoc.LOCATION_CHANGED_ACTION)
                .putExtra("city_no_find", true).putExtra("city_name", "拉萨"));
        // The local broadcast is delivered through the main looper, so one frame is needed before
        // the check that no dialog offers the unknown city.
        pass(16);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eventButtonPlaysWhileSomeCurrentEventIsUnseen() throws Exception {
        // the user has seen event 1 only; the start stored events 1 and 2 as current
        RuntimeEnvironment.getApplication().getSharedPreferences("local_events", Context.MODE_PRIVATE)
                .edit().putStringSet("local_event_ids", Collections.singleton("1")).commit();
        // The preference is written before main() so that the screen reads it when it is built.
        MainActivity main = main();
        // A set animation on the event button is what counts as playing here.
        assertNotNull(main.findViewById(R.id.action_activity).getAnimation());
    }

    @Test
    public void olderAppOffersTheUpgrade() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Lowers the installed versionName before the screen is built, so the server's latest
        // version, 2.4.0605, is newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4.0101";
        MainActivity main = main();
        // The version check is answered by the backend asynchronously, so the test waits for the
        // dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本升级", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.4.0605"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pass(16);
        // Declining the upgrade stores the version that was declined as a number: 2.4.0605 with
        // its dots dropped is 240605.
        assertEquals(240605, LocalUser.getInstance().getAppUpdateCancelVersion());
    }

    @Test
    public void pushMessageShowsANotice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // onMessage is called directly on a service that was built but not started; the message
        // JSON goes in the body extra, and its inner body carries the ticker, title and text.
        Robolectric.buildService(BikePushService.class).get().onMessage(app, new Intent().putExtra("body",
                "{\"msg_id\":\"1\",\"display_type\":\"notification\",\"body\":{\"ticker\":\"新活动\",\"title\":\"新活动\",\"text\":\"骑车看电影开始了\"}}"));
        // get(0) is the first notification posted; the test expects its content text to be the
        // inner body's text.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("骑车看电影开始了", shadowOf(notice).getContentText().toString());
    }
}
