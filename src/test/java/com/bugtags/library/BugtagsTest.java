/*
 * Robolectric tests of the Bugtags SDK, run against a local BugtagsServer stub. The server starts
 * once per class and the bugtags.host property points the SDK at it. Each test gets a new
 * application, so the SDK is started again whenever it is still bound to an earlier one, and after
 * each test the run waits until the SDK's Volley queues are empty. Tests drive HostActivity, which
 * forwards lifecycle and touches, and hand the SDK's service intents to BugtagsService through
 * runService. They find the floating button and menu among the window manager's views and poll the
 * stub's received issues with awaitIssue.
 */
package com.bugtags.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.biz.LocationTracker;
import com.bugtags.library.biz.SdkConfig;
import com.android.volley.RequestQueue;
import com.bugtags.library.fab.ExpandableMenu;
import com.bugtags.library.issue.log.ActivityTracker;
import com.bugtags.library.issue.relay.IssueRelay;
import com.bugtags.library.network.CachedHttp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import us.melretix.biketicket.stubs.BugtagsServer;

@RunWith(RobolectricTestRunner.class)
public class BugtagsTest {
    /**
     * The app key under which startServer registers user "ann", and which start passes to
     * Bugtags.start.
     */
    private static final String KEY = "biketicket-key";
    /**
     * Static so that one stub serves every test of the class; startServer creates it and
     * stopServer stops it.
     */
    private static BugtagsServer server;
    private Application app;
    /**
     * Created lazily by runService on the first started-service intent, then reused for the rest
     * of the test.
     */
    private BugtagsService service;
    /**
     * Filled by start, possibly more than once per test; awaitAnswers checks every queue in it.
     */
    private final List<RequestQueue> queues = new ArrayList<>();

    // hands its resume, pause and touches to Bugtags as common.BaseActivity does
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Button buy = new Button(this);
            buy.setId(android.R.id.button1);
            setContentView(buy);
        }

        @Override
        protected void onResume() {
            super.onResume();
            Bugtags.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            Bugtags.onPause(this);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            Bugtags.onDispatchTouchEvent(this, event);
            return super.dispatchTouchEvent(event);
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so url() is the only way to reach the stub.
        server = BugtagsServer.start(0);
        server.addUser(KEY, "ann", "secret");
        // Set before any start, so the SDK's requests go to the stub from the first test on.
        System.setProperty("bugtags.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setProperty("bugtags.host", System.getProperty("bugtags.test.host"));
    }

    @Before
    public void startBugtags() {
        app = RuntimeEnvironment.getApplication();
        // Grants both location permissions so that location tracking can run, which
        // locationGoesIntoTheIssue relies on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A start is skipped when the SDK is already bound to this test's application.
        if (SdkConfig.getApplication() != app) {
            start();
        }
    }

    // as the application does at its start; keeps the SDK's request queues for awaitAnswers
    private void start() {
        // The bubble invocation is what produces the floating button that fab() looks for.
        Bugtags.start(KEY, app, Bugtags.BTGInvocationEventBubble);
        queues.add(CachedHttp.getInstance().getQueue());
        // The second queue is a private field, so it is read by reflection.
        queues.add(ReflectionHelpers.getField(CachedHttp.getInstance(), "largeCacheQueue"));
    }

    // an answer still on its way would reach the next test before it has its application
    @After
    public void awaitAnswers() {
        // mCurrentRequests is the private set of requests a Volley queue has in flight; waiting
        // until every such set is empty keeps a late answer out of the next test.
        await(() -> queues.stream().allMatch(q -> ((Set<?>) ReflectionHelpers.getField(q, "mCurrentRequests")).isEmpty()));
    }

    @Test
    public void startLoadsTheMembersAndTheFloatingButton() {
        // Starting again inside the test makes the member list load while the test is watching.
        start();
        // Waits until exactly one member has arrived, the only user startServer registered.
        await(() -> LocationTracker.getInstance().getMemberInfo() != null
                && LocationTracker.getInstance().getMemberInfo().size() == 1);
        assertEquals("ann", LocationTracker.getInstance().getMemberInfo().getJson("1").getString("name"));
        // Delivering the SDK's pending intents to the service is what adds the floating button
        // window.
        runService();
        assertNotNull(fab());
    }

    @Test
    public void userStepsGoIntoTheIssue() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The tap goes through the activity, so Bugtags.onDispatchTouchEvent sees it and records
        // it as a step.
        tap(host, host.findViewById(android.R.id.button1));
        IssueRelay.getInstance().submitFeedback("steps");
        String steps = awaitIssue(i -> i.get("des").getAsString().equals("steps")).getAsJsonObject("log").get("user_step").getAsString();
        assertTrue(steps, steps.contains("resume " + HostActivity.class.getName()));
        // A recorded tap names the activity, the action, the view's id name and the view's class.
        assertTrue(steps, steps.contains("tap " + HostActivity.class.getName() + " click button1 " + Button.class.getName()));
    }

    @Test
    public void floatingButtonOpensItsMenuAndHidesWithTheApp() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // setup resumes the host, and that resume is what makes the service show the button here.
        runService();
        assertEquals(View.VISIBLE, fab().getVisibility());
        // With no activity the tap goes straight to the button, which lives in its own window.
        tap(null, fab());
        assertEquals(View.VISIBLE, menu().getVisibility());
        // The menu holds two items; the tests use index 0 as report and index 1 as account.
        assertEquals(2, menu().getChildCount());
        // Pausing the host and running the service again hides the button.
        host.pause();
        runService();
        assertEquals(View.GONE, fab().getVisibility());
    }

    @Test
    public void reportSendsTheScreenshotAndTheIssueThenTheButtonComesBack() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        runService();
        tap(null, fab());
        // The report item starts the report screen, so the host is paused as the system would
        // pause it.
        menu().getChildAt(0).performClick();
        host.pause();
        ActivityController<BugtagsActivity> screen = nextScreen();
        runService();
        ((TextView) screen.get().findViewById(R.id.desText)).setText("seat map is blank");
        // On the report screen the same first menu item submits the report with the description
        // typed above.
        menu().getChildAt(0).performClick();
        JsonObject issue = awaitIssue(i -> i.get("des").getAsString().equals("seat map is blank"));
        // A report sent from the screen is expected as type 1, unlike type 2 for submitFeedback
        // and type 3 for a crash.
        assertEquals(1, issue.get("type").getAsInt());
        // The issue's image key must name a file the stub received, so the screenshot was uploaded
        // along with the issue.
        assertTrue(server.files.containsKey(issue.getAsJsonObject("image").get("key").getAsString()));
        assertTrue(screen.get().isFinishing());
        // the app's screen resumes before the report screen is destroyed
        screen.pause();
        host.resume();
        screen.stop().destroy();
        runService();
        assertEquals(View.VISIBLE, fab().getVisibility());
    }

    @Test
    public void crashIsKeptWithItsScreenshotAndSentOnTheNextStart() throws InterruptedException {
        Robolectric.buildActivity(HostActivity.class).setup();
        // The exception is thrown on a thread of its own, so nothing in the test catches it; join
        // waits until that thread has ended.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("seat lock lost");
        });
        thread.start();
        thread.join();
        // The crash is expected on the server only after this later start, which sends it with its
        // screenshot.
        start();
        JsonObject issue = awaitIssue(i -> i.getAsJsonObject("log").getAsJsonObject("crash_log").get("reason").getAsString().equals("seat lock lost"));
        assertEquals(3, issue.get("type").getAsInt());
        assertTrue(server.files.containsKey(issue.getAsJsonObject("image").get("key").getAsString()));
    }

    @Test
    public void issuesThatCouldNotBeSentAreEachSentOnTheNextStart() throws IOException {
        Robolectric.buildActivity(HostActivity.class).setup();
        // Opening and then closing a socket yields a port with nothing listening, so every request
        // to that host fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("bugtags.host", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            start();
            for (int n = 1; n <= 3; n++) {
                IssueRelay.getInstance().submitFeedback("sent offline " + n);
            }
            // the floating button's progress stops once for each failed submission
            int[] stops = {0};
            await(() -> {
                for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                    // Each failed submission should send one intent with start_type 7; the loop
                    // drains started services until all three have been counted.
                    stops[0] += intent.getIntExtra("start_type", 0) == 7 ? 1 : 0;
                }
                return stops[0] == 3;
            });
        } finally {
            // Restored in finally, so a timeout cannot leave later tests pointed at the dead port.
            System.setProperty("bugtags.host", server.url());
        }
        // Restarting with the stub reachable again is expected to send all three kept issues, each
        // as type 2.
        start();
        for (int n = 1; n <= 3; n++) {
            String des = "sent offline " + n;
            assertEquals(2, awaitIssue(i -> i.get("des").getAsString().equals(des)).get("type").getAsInt());
        }
    }

    @Test
    public void issueThatTheServerCannotTakeNowStopsTheProgress() {
        // With the stub marked busy, a start_type 7 intent is still expected; finally clears the
        // flag so later tests get normal answers.
        server.busy = true;
        try {
            IssueRelay.getInstance().submitFeedback("busy");
            await(() -> {
                for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                    if (intent.getIntExtra("start_type", 0) == 7) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            server.busy = false;
        }
    }

    @Test
    public void pauseOfAScreenResumedBeforeTheTrackerSawItIsAStep() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // as when Bugtags starts while the screen is resumed
        ReflectionHelpers.setField(ActivityTracker.getInstance(), "currentActivity", null);
        host.pause();
        IssueRelay.getInstance().submitFeedback("paused");
        String steps = awaitIssue(i -> i.get("des").getAsString().equals("paused")).getAsJsonObject("log").get("user_step").getAsString();
        // Even so, the pause must still be recorded as a step.
        assertTrue(steps, steps.contains("pause " + HostActivity.class.getName()));
    }

    @Test
    public void testerLogsInAndOut() {
        Robolectric.buildActivity(HostActivity.class).setup();
        runService();
        tap(null, fab());
        // The second menu item opens the login screen while no one is logged in.
        menu().getChildAt(1).performClick();
        ActivityController<BugtagsActivity> login = nextScreen();
        type(login.get(), R.id.usernameText, "ann");
        type(login.get(), R.id.passwordText, "secret");
        login.get().findViewById(R.id.finishButton).performClick();
        await(() -> login.get().isFinishing());
        // The toast must be the SDK's login-success string.
        assertEquals(app.getString(R.string.btg_login_succeed), ShadowToast.getTextOfLatestToast());
        login.pause().stop().destroy();
        runService();
        ImageView avatar = (ImageView) menu().getChildAt(1);
        // After login the second menu item becomes an avatar whose image loads in the background,
        // hence the wait for a bitmap.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);

        // the account dialog closed by Cancel brings back the report/account menu
        tap(null, fab());
        avatar.performClick();
        runService();
        // Idling for a second lets delayed posts run, such as showing the account dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runService();
        // Cancel restores the menu, with the report icon at index 0.
        assertEquals(R.drawable.btg_btn_report, shadowOf(((ImageView) menu().getChildAt(0)).getDrawable()).getCreatedFromResId());

        tap(null, fab());
        menu().getChildAt(1).performClick();
        runService();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The neutral button and then the positive button of the dialog that follows log out.
        // Afterwards the access token is empty and the user icon is back at index 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService();
        assertEquals("", SdkConfig.getAccessToken());
        assertEquals(R.drawable.btg_btn_user, shadowOf(((ImageView) menu().getChildAt(1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongPasswordIsRefusedAndThenACaptchaIsAsked() {
        // Built with a type extra of 300, the activity shows the login form used below without
        // going through the menu.
        BugtagsActivity login = Robolectric.buildActivity(BugtagsActivity.class,
                new Intent(app, BugtagsActivity.class).putExtra("type", 300)).setup().get();
        type(login, R.id.usernameText, "ann");
        type(login, R.id.passwordText, "guess");
        login.findViewById(R.id.finishButton).performClick();
        await(() -> app.getString(R.string.btg_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A second attempt after the refusal brings up a captcha; its image must load, its view
        // must show, and no token may be stored.
        login.findViewById(R.id.finishButton).performClick();
        ImageView captcha = (ImageView) login.findViewById(R.id.captchaImage);
        await(() -> captcha.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, login.findViewById(R.id.captchaView).getVisibility());
        assertEquals("", SdkConfig.getAccessToken());
    }

    @Test
    public void locationGoesIntoTheIssue() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every provider gets the same location, so whichever provider the tracker listens to
        // receives it.
        for (String provider : locationManager.getAllProviders()) {
            Location location = new Location(provider);
            location.setLatitude(31.23);
            location.setLongitude(121.47);
            shadowOf(locationManager).simulateLocation(location);
        }
        // Idling delivers the location callbacks before the issue is submitted.
        shadowOf(getMainLooper()).idle();
        IssueRelay.getInstance().submitFeedback("where");
        JsonObject where = awaitIssue(i -> i.get("des").getAsString().equals("where"))
                .getAsJsonObject("env").getAsJsonObject("context").getAsJsonObject("location");
        assertEquals(31.23, where.get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.47, where.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void consoleGoesIntoTheIssueAndEarlierIssuesStayOutOfTheSdkLog() {
        // An issue is sent and received first, so its store file exists before the issue under
        // test is built.
        IssueRelay.getInstance().submitFeedback("earlier");
        awaitIssue(i -> i.get("des").getAsString().equals("earlier"));
        System.out.println("seat 12 sold out");
        IssueRelay.getInstance().submitFeedback("with console");
        JsonObject log = awaitIssue(i -> i.get("des").getAsString().equals("with console")).getAsJsonObject("log");
        // Text printed to System.out after the first issue must appear in the console log of the
        // second one.
        assertTrue(log.get("console_log").getAsString().contains("seat 12 sold out"));
        // an issue's JSON ends with its store file
        assertFalse(log.get("btg_log").getAsString().contains("x-client-issue-store-file"));
    }

    // the system starts BugtagsService with each intent that the SDK sends it
    private void runService() {
        // The first idle lets the SDK post its startService calls. The second runs whatever the
        // service posted back to the main thread.
        shadowOf(getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.setupService(BugtagsService.class);
            }
            service.onStartCommand(intent, 0, 0);
        }
        shadowOf(getMainLooper()).idle();
    }

    private View window(Predicate<View> match) {
        View found = null;
        // Every view is checked and the last match kept, so the newest window that matches wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            found = match.test(view) ? view : found;
        }
        return found;
    }

    private View fab() {
        return window(v -> v.findViewById(R.id.fabButton) != null);
    }

    private ExpandableMenu menu() {
        return (ExpandableMenu) window(v -> v instanceof ExpandableMenu);
    }

    private ActivityController<BugtagsActivity> nextScreen() {
        // Idling for a second lets a delayed startActivity happen; its intent then builds the
        // SDK's screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Robolectric.buildActivity(BugtagsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // a finger down and up on the middle of the view, through the activity when there is one
    private static void tap(Activity activity, View view) {
        // The centre point is taken on screen; for example, a 80×40 view at (100, 200) is tapped
        // at (140, 220).
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp and carry no meta state.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            if (activity != null) {
                activity.dispatchTouchEvent(event);
            } else {
                view.dispatchTouchEvent(event);
            }
        }
    }

    private JsonObject awaitIssue(Predicate<JsonObject> match) {
        // A one-element array lets the lambda store the result while captured variables stay
        // effectively final.
        JsonObject[] found = new JsonObject[1];
        await(() -> {
            // Locked on the stub's list while scanning it, as the stub adds to it from its own
            // threads.
            synchronized (server.issues) {
                server.issues.stream().filter(match).findFirst().ifPresent(i -> found[0] = i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void await(BooleanSupplier condition) {
        // A fixed 10-second deadline, after which assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling each round lets the SDK's main-thread callbacks run while the test waits on
            // them.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than ignored.
                throw new AssertionError(e);
            }
        }
    }
}
