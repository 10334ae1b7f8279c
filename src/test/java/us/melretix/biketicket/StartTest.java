/*
 * Covers how the app starts: the splash, the tutorial on a first start, the domain check service,
 * and the advertisement on later starts. Before each test, start() gets a new backend and
 * EventBus, and stop() shuts the backend down. splashThen runs the splash until it finishes and
 * builds the screen it started. Tests of a later start first clear the first-start flag in
 * LocalUser.
 */
package us.melretix.biketicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.AppRunner.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalAdv;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.main.AdvertisingActivity;
import us.melretix.biketicket.ui.main.AdvertisingWebActivity;
import us.melretix.biketicket.ui.main.TutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = backend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private Activity splashThen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each poll moves the clock 1 s inside the condition plus 16 ms in await, so the splash's
        // timers fire; await allows up to 1000 polls.
        await(() -> { pass(1000); return splash.isFinishing(); });
        return open(next(splash));
    }

    @Test
    public void firstStartLoadsTheMenusAndOpensTheTutorialThenTheMainScreen() throws Exception {
        Activity tutorial = splashThen();
        assertTrue(tutorial instanceof TutorialActivity);
        // The splash loads the menus before handing over, and the backend serves three of them.
        assertEquals(3, ((BaseActivity) tutorial).getAppMenus().size());

        // Index 1 of 2 touches x = width * 3 / 4, which is the second page; the 2 s that follow
        // let the page change finish before the start button is clicked.
        tap(tutorial.findViewById(R.id.page_pointer), 1, 2);
        pass(2000);
        click(tutorial, R.id.button_start);

        // Clicking start clears the first-start flag, so the next launch goes to the
        // advertisement.
        assertFalse(LocalUser.getInstance().getIsFirstStart());
        Activity main = open(next(tutorial));
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.action_activity).isShown());
    }

    @Test
    public void splashChecksTheDomainAndTheApiFollowsTheHostsItStores() throws Exception {
        String stale = backend.baseUri().replace("127.0.0.1", "localhost");
        LocalUser.getInstance().setBaseUri(stale, stale + "/old");
        BaseAPI.initUri();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedService();
        // Skips any other services the splash started until it reaches the DomainIntentService
        // intent; if that one is never started, the loop ends with a NullPointerException.
        while (!next.getComponent().getClassName().equals(DomainIntentService.class.getName())) {
            next = shadowOf(splash).getNextStartedService();
        }
        Intent check = next;
        DomainIntentService service = Robolectric.buildIntentService(DomainIntentService.class, check).create().get();
        // as Android runs it: on a worker thread whose looper ends when onHandleIntent returns
        Thread worker = new Thread(() -> {
            Looper.prepare();
            service.onHandleIntent(check);
        });
        worker.start();
        // join waits for onHandleIntent to return, so the stored URIs are set before they are
        // read.
        worker.join();
        assertEquals(backend.baseUri(), LocalUser.getInstance().getAPIURI());
        assertEquals(backend.webUri(), BaseAPI.WEB_URI);
        // After the check, the API URI is the backend's base URI plus /api/v1/, and WEB_URI is its
        // web URI.
        assertEquals(backend.baseUri() + "/api/v1/", BaseAPI.API_URI);
    }

    @Test
    public void laterStartShowsTheAdvertisementFiveSecondsThenTheMainScreen() throws Exception {
        LocalUser.getInstance().setIsFirstStart(false);
        Activity ad = splashThen();
        assertTrue(ad instanceof AdvertisingActivity);
        assertTrue(ad.getIntent().getData().getPath().endsWith("adv.jpg"));
        pass(4000);
        assertFalse(ad.isFinishing());
        // The advertisement is still open after 4 s and hands over to the main screen during the
        // fifth second.
        pass(1000);
        assertTrue(open(next(ad)) instanceof MainActivity);
        assertTrue(LocalAdv.getInstance().isEveryDayOnce());
    }

    @Test
    public void advertisementWhosePictureComesAfterTheSplashsTimeStillShows() throws Exception {
        LocalUser.getInstance().setIsFirstStart(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the advertisement data has arrived (a nonzero id), then lets the splash's 5
        // s pass; the splash must still hand over to the advertisement.
        await(() -> LocalAdv.getInstance().getID() != 0);
        pass(5000);
        await(splash::isFinishing);
        assertEquals(AdvertisingActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void advertisementCanBeSkippedOrOpenItsWebPage() throws Exception {
        LocalUser.getInstance().setIsFirstStart(false);
        Activity ad = splashThen();
        click(ad, R.id.skip_view);
        assertEquals(MainActivity.class.getName(), next(ad).getComponent().getClassName());

        // The first advertisement screen was left by skipping, so a new one is built from the same
        // intent to test the image.
        ad = Robolectric.buildActivity(AdvertisingActivity.class, ad.getIntent()).setup().get();
        click(ad, R.id.adv_image);
        Activity web = open(next(ad));
        assertTrue(web instanceof AdvertisingWebActivity);
        // Tapping the image opens the advertisement's page, /events/1 on the web URI; closing that
        // page leads to the main screen.
        assertEquals(backend.webUri() + "/events/1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        click(web, R.id.close_view);
        assertEquals(MainActivity.class.getName(), next(web).getComponent().getClassName());
    }
}
