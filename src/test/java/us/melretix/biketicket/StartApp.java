package us.melretix.biketicket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.stubs.BackendServer;

/**
 * The README's start: opens the launcher on the stand-in backend, follows the screens that the app itself
 * opens, and prints the texts of each. Not part of `mvn test` (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = AppRunner.backend();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 4 && screen != null; i++) {
            Intent next = null;
            for (int t = 0; t < 100 && next == null; t++) {
                Thread.sleep(10);
                AppRunner.pass(100);
                next = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": "
                    + AppRunner.texts(screen.getWindow().getDecorView()));
            screen = next == null ? null : AppRunner.open(next);
        }
        backend.stop();
    }
}
