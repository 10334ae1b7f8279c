/*
 * Tests the stills grid of a film against a BackendServer for city 1: a film with two stills and a
 * film with none. The grid holds one cell more than there are stills, so tapping grid child 2
 * opens photo index 1 in the full screen pager, and for a film with no stills, tapping inside the
 * first cell starts nothing.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.film.StillsListActivity;

@RunWith(RobolectricTestRunner.class)
public class StagePhotoActivityTest {

    /**
     * Started in each test and stopped after it.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheStillsAndOpensOneFullScreen() throws Exception {
        server = FilmTestSupport.startBackend("1");
        StagePhotoActivity activity = Robolectric.buildActivity(StagePhotoActivity.class, new Intent().putExtra("film_id", "1")).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.photosGridView);
        // Three cells for two stills; the cell before the photos is why child 2 maps to photo
        // index 1 (2 − 1).
        FilmTestSupport.await(() -> grid.getChildCount() == 3);

        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StillsListActivity.class.getName(), intent.getComponent().getClassName());
        // The full screen list gets only the photos, as absolute URLs on the backend's base URI,
        // not the extra cell.
        assertArrayEquals(new String[]{server.baseUri() + "/images/film1_s1.png", server.baseUri() + "/images/film1_s2.png"},
                intent.getStringArrayExtra("photos"));
        assertEquals(1, intent.getIntExtra("index", -1));

        StillsListActivity stills = Robolectric.buildActivity(StillsListActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) stills.findViewById(R.id.photoPager);
        // The pager shows both photos and opens on the tapped one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aFilmWithoutStillsSaysSo() throws Exception {
        server = FilmTestSupport.startBackend("1");
        StagePhotoActivity activity = Robolectric.buildActivity(StagePhotoActivity.class, new Intent().putExtra("film_id", "3")).setup().get();
        // Film 3 has no stills, so the screen shows a toast instead of a photo list.
        FilmTestSupport.await(() -> "暂无剧照".equals(ShadowToast.getTextOfLatestToast()));
        GridView grid = (GridView) activity.findViewById(R.id.photosGridView);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        // Tapping inside the first cell starts no activity when there are no photos.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
