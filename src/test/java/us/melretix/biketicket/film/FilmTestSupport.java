package us.melretix.biketicket.film;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;

/** The stand-in backend for the film tests, and waiting for what its answers show. */
final class FilmTestSupport {

    static BackendServer startBackend(String cityId) throws Exception {
        BackendServer server = BackendServer.start();
        LocalUser user = LocalUser.getInstance();
        // The addresses are set before BaseAPI.initUri runs, so that the API is pointed at this
        // server.
        user.setBaseUri(server.baseUri(), server.webUri());
        BaseAPI.initUri();
        user.setCityID(cityId);
        return server;
    }

    static void login(BackendServer server, String mobile) {
        // The login answer is JSON, which is parsed into a User and saved as the signed-in user.
        LocalUser.getInstance().save(new Gson().fromJson(server.login(mobile), User.class));
    }

    /** Starts the screen, whose first requests the backend answers once it is on show (as a network would). */
    static <T extends Activity> T open(BackendServer server, Class<T> screen, Intent intent) {
        // Setup runs while holding the server's lock, so an answer given under the same lock waits
        // until the views exist.
        synchronized (server) {
            return Robolectric.buildActivity(screen, intent).setup().get();
        }
    }

    /** The seed cinema as the cinema lists pass it on. */
    static Cinema cinema(String id, String name, String phone) {
        Cinema cinema = new Cinema();
        cinema.id = id;
        cinema.name = name;
        cinema.phone = phone;
        cinema.address = "朝阳区三里屯路19号";
        cinema.des = "三里屯商圈的IMAX影城";
        cinema.latitude = 39.9339;
        cinema.longitude = 116.4551;
        return cinema;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about 5 seconds; each round runs the main
        // looper's queued work, so callbacks posted there run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text where the user would: on the clickable view that holds it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** The shown text view that reads the text. */
    static TextView find(View view, String text) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match uses contains, so part of a label is enough; the first match in depth-first
        // order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
