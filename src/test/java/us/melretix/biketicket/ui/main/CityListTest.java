/*
 * Checks the city list screen: the letter bar scrolling the list to a letter's cities, and a tap
 * on the located city returning it to the caller. setUp gets a backend from AppRunner, builds
 * CityListActivity and awaits an adapter of 17 cities before each test.
 */
package us.melretix.biketicket.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.AppRunner.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    private BackendServer backend;
    private CityListActivity list;

    @Before
    public void start() throws Exception {
        backend = backend();
        list = Robolectric.buildActivity(CityListActivity.class).setup().get();
        await(() -> list.cityAdapter.getCount() == 17);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void letterScrollsToItsCities() {
        View letters = list.findViewById(R.id.letter_bar);
        pass(100);
        long now = SystemClock.uptimeMillis();
        // X: the 24th of the 26 letters
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 23.5f / 26, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, letters.getHeight() * 23.5f / 26, 0));
        pass(100);
        int xiamen = 15;
        // Index 15 must be xiamen for the visibility checks below to mean the X cities came into
        // view.
        assertEquals("xiamen", list.cityAdapter.getCityListItems().get(xiamen).pinyin);
        assertTrue(list.cityListView.getFirstVisiblePosition() > 0);
        assertTrue(list.cityListView.getLastVisiblePosition() >= xiamen);
    }

    @Test
    public void locatedCityIsChosenByATap() throws Exception {
        TextView located = (TextView) list.findViewById(R.id.btn_locate_city);
        // Before any location arrives, the button shows the locating text.
        assertEquals("正在定位...", located.getText().toString());
        // what AMap reports on a device; here it has no fix
        new CityLocationCallback(list).onLoc("北京市", 39.9, 116.4);
        // onLoc gets the name with 市, and the button shows it without that suffix.
        await(() -> "北京".equals(located.getText().toString()));
        click(list, R.id.relative_layout);
        // The tap ends the screen with RESULT_OK and city id 1, and saves the name to LocalUser.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("1", shadowOf(list).getResultIntent().getStringExtra("id"));
        assertEquals("北京", LocalUser.getInstance().getCityName());
    }
}
