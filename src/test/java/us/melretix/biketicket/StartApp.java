package us.melretix.biketicket;

import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.AppRunner.*;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.stubs.BugtagsServer;

/**
 * Starts the app as a user would (README): the stand-in servers, then the launcher under Robolectric, following
 * the screens that the app opens and printing what each shows. Not part of `mvn test` (its name is no test's). A first start (tutorial, main screen; locating fails here, so it offers the city list),
 * then a later one (advertisement, main screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * bugtagsHost keeps the property's previous value, which setProperty returns, so it can be put
     * back after the class.
     */
    private static BugtagsServer bugtags;
    private static String bugtagsHost;

    /** Before the application starts Bugtags: it reaches this stand-in. */
    @BeforeClass
    public static void startBugtags() throws Exception {
        // Port 0 lets the system choose a free port. The server runs before any activity starts
        // the application, which then reads bugtags.host.
        bugtags = BugtagsServer.start(0);
        bugtagsHost = System.setProperty("bugtags.host", bugtags.url());
    }

    @AfterClass
    public static void stopBugtags() {
        System.setProperty("bugtags.host", bugtagsHost);
        bugtags.stop();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    /** Waits until the screen opens the next one by itself, then opens and shows that one. */
    private static Activity follow(Activity screen) throws Exception {
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity next = open(next(screen));
        pass(16);
        show(next);
        return next;
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = backend();
        System.out.println("BackendServer at " + backend.baseUri() + ", BugtagsServer at " + bugtags.url());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        Activity tutorial = follow(splash);
        tap(tutorial.findViewById(R.id.page_pointer), 1, 2);
        pass(2000);
        click(tutorial, R.id.button_start);
        Activity main = follow(tutorial);
        // The main screen offers the city list by itself because locating fails. That screen is
        // closed before the second start.
        follow(main).finish();

        // The tutorial cleared the first-start flag, so this splash leads to the advertisement and
        // then to the main screen: two follows.
        System.out.println("-- the next start");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        follow(follow(splash));
        backend.stop();
    }
}
