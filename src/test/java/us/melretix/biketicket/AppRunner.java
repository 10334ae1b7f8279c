package us.melretix.biketicket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;

/** Runs the app's screens against the stand-in backend, as a user would. */
public final class AppRunner {

    /**
     * Starts the stand-in backend and points the app's base URI setting at it. Screen frames (and view animations,
     * some of which repeat for ever) run only as the clock moves on (pass). The app's EventBus would outlive a
     * test with the screens of earlier tests on it: each test starts with a new one.
     */
    public static BackendServer backend() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Clearing defaultInstance makes EventBus.getDefault() build a new bus on its next use.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BackendServer backend = BackendServer.start();
        LocalUser.getInstance().setBaseUri(backend.baseUri(), backend.webUri());
        // initUri runs after setBaseUri so that it sees the backend's addresses.
        BaseAPI.initUri();
        return backend;
    }

    public static User login(BackendServer backend, String mobile) {
        User user = new Gson().fromJson(backend.login(mobile), User.class);
        // Saving the user makes the app treat it as logged in, with no screens involved.
        LocalUser.getInstance().save(user);
        return user;
    }

    /** Lets the answers of the backend arrive, a screen frame at a time, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms sleep and 16 ms looper time: about 10 s wall time, 16 s on
        // the looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            pass(16);
        }
        // Checks once more after the loop, so a condition that turns true in the last round still
        // passes.
        assertTrue(done.getAsBoolean());
    }

    /** Lets the given time pass on the main looper. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen that an intent names, as the app would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here, because getComponent() is null otherwise.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a stop of a phased seek bar (a page pointer, a menu bar), as a finger would. */
    public static void tap(View bar, int index, int count) {
        // Lets a pending frame lay the bar out before its width is read.
        pass(16);
        // Centre of a stop: on a bar 300 wide with 3 stops, index 1 is at 300 × 3 / 6 = 150.
        float x = bar.getWidth() * (2 * index + 1f) / (2 * count);
        long now = SystemClock.uptimeMillis();
        // y = 1 is just inside the bar's top edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        pass(16);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The texts that a user sees on the screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children. Texts come depth first in child
        // order.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
