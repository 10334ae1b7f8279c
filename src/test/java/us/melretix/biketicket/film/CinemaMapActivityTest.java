/*
 * Shows the current city's cinemas as map markers fed by a stub backend. It then taps a marker and
 * its info window to open the schedule screen. Taps are raw touch events sent to the MapView at
 * screen points taken from the map's projection, so the map's own hit testing is exercised. The
 * backend is started in the test and stopped after it.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;

@RunWith(RobolectricTestRunner.class)
public class CinemaMapActivityTest {

    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends a down and an up 50 ms apart at one point. It then advances the main looper by 500 ms
     * so any delayed gesture handling runs.
     */
    private static void tap(MapView map, float x, float y) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void showsTheCitysCinemasWithTheirPricesAndOpensOne() throws Exception {
        // The backend serves cinemas for city "1".
        server = FilmTestSupport.startBackend("1");
        CinemaMapActivity activity = Robolectric.buildActivity(CinemaMapActivity.class).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.map);
        // Both of the city's cinemas must be on screen before one is picked by title.
        FilmTestSupport.await(() -> map.getMap().getMapScreenMarkers().size() == 2);
        Marker wudaokou = null;
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if (marker.getTitle().equals("单车影城(五道口店)")) wudaokou = marker;
        }
        // The marker snippet is the cinema's starting price.
        assertEquals("￥38起", wudaokou.getSnippet());

        Point at = map.getMap().getProjection().toScreenLocation(wudaokou.getPosition());
        // The tap goes 16 pixels above the projected marker position and must open the info
        // window.
        tap(map, at.x, at.y - 16);
        // The info window is found by its price text, and its parent is the window that is tapped
        // at its centre.
        View info = FilmTestSupport.find(map, "￥38起");
        View window = (View) info.getParent();
        tap(map, window.getLeft() + window.getWidth() / 2f, window.getTop() + window.getHeight() / 2f);
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(CinemaScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        // The tapped cinema reaches the schedule screen as a Serializable extra, here id "2".
        assertEquals("2", ((Cinema) schedule.getSerializableExtra("cinema")).id);
    }
}
