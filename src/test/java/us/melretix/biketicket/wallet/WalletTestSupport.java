package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;

/** The stand-in backend with a user signed in on the app, the screens a test opens, and a wait for the answers that reach the main looper. */
final class WalletTestSupport {

    /**
     * Static and shared by all tests, so stop() empties it. Otherwise the next test would try to
     * destroy screens that are already gone.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    static BackendServer start(String mobile) throws Exception {
        BackendServer backend = BackendServer.start();
        // The base URIs are set before BaseAPI.initUri, and the user is saved last, so API calls
        // go to this backend with this user's token.
        LocalUser.getInstance().setBaseUri(backend.baseUri(), backend.webUri());
        BaseAPI.initUri();
        LocalUser.getInstance().save(new Gson().fromJson(backend.login(mobile), User.class));
        return backend;
    }

    /** Ends the screens of a test (their EventBus subscribers go with them) and the backend. */
    static void stop(BackendServer backend) {
        for (ActivityController<?> screen : screens) {
            // Screens are torn down before the backend stops, so nothing they leave running
            // outlives the test.
            screen.pause().stop().destroy();
        }
        screens.clear();
        backend.stop();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible before the test
        // touches its views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 3000 times, 10 ms apart, which is about 30 seconds. Each pass runs the main
        // looper so that HTTP answers posted to it are handled.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last pass fails here, with no message of its own.
        assertTrue(done.getAsBoolean());
    }
}
