/*
 * Runs the film screens in the ui.film package against a BackendServer for city 1 on a fixed 360
 * by 720 dp screen: film details and its stills grid, the schedule and its cinema link, and the
 * cinema map. Each screen is started with the extras that its callers put in the intent, and
 * screens whose first requests must be answered after setup are started through
 * FilmTestSupport.open. The last test checks that the map keeps the user's saved position when a
 * location update is null or failed.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.film.CinemaDetailActivity;
import us.melretix.biketicket.ui.film.CinemaMapActivity;
import us.melretix.biketicket.ui.film.FilmDetailsActivity;
import us.melretix.biketicket.ui.film.FilmScheduleActivity;
import us.melretix.biketicket.ui.film.StagePhotoActivity;

/** The other version's film screens, as the screens that start them send their extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class UiFilmScreensTest {

    /**
     * Started in each test and stopped after it.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void filmDetailsShowTheFilmAndItsStills() throws Exception {
        server = FilmTestSupport.startBackend("1");
        FilmDetailsActivity activity = FilmTestSupport.open(server, FilmDetailsActivity.class, new Intent().putExtra("film_id", "1"));
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "一艘远航飞船在银河边缘迷失方向"));
        // The film has two stills, as the label shows, while the stills grid opened from the
        // poster counts three cells, one more than the photos.
        assertTrue(FilmTestSupport.shows(activity, "2 张剧照"));

        activity.findViewById(R.id.film_poster).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        StagePhotoActivity stills = Robolectric.buildActivity(StagePhotoActivity.class, intent).setup().get();
        assertEquals(3, ((GridView) stills.findViewById(R.id.stage_grid_view)).getCount());
    }

    @Test
    public void filmScheduleShowsTheDatesAndOpensTheCinema() throws Exception {
        server = FilmTestSupport.startBackend("1");
        Intent intent = new Intent().putExtra("film_id", "1").putExtra("film_name", "星河远航").putExtra("duration", 128)
                .putExtra("cinema", FilmTestSupport.cinema("2", "单车影城(五道口店)", "010-60000003"));
        FilmScheduleActivity activity = FilmTestSupport.open(server, FilmScheduleActivity.class, intent);
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "18:00"));
        assertTrue(FilmTestSupport.shows(activity, "明天"));

        // The cinema row opens the detail screen, which shows the phone number from the cinema
        // extra passed in at the start.
        activity.findViewById(R.id.cinemaLayout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        CinemaDetailActivity cinema = Robolectric.buildActivity(CinemaDetailActivity.class, detail).setup().get();
        assertTrue(FilmTestSupport.shows(cinema, "010-60000003"));
    }

    @Test
    public void cinemaMapShowsTheCitysCinemas() throws Exception {
        server = FilmTestSupport.startBackend("1");
        CinemaMapActivity activity = Robolectric.buildActivity(CinemaMapActivity.class).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.map);
        // City 1 has two cinemas, so the map shows two markers once its request is answered.
        FilmTestSupport.await(() -> map.getMap().getMapScreenMarkers().size() == 2);
    }

    @Test
    public void cinemaMapKeepsTheUsersPlaceWhenLocatingFails() throws Exception {
        server = FilmTestSupport.startBackend("1");
        // The saved position is set before the screen is built, so it is what the map starts from.
        LocalUser.getInstance().setLatitude(39.94);
        LocalUser.getInstance().setLongitude(116.46);
        CinemaMapActivity activity = Robolectric.buildActivity(CinemaMapActivity.class).setup().get();
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        // A null location and one with a failure error code must both leave myLocation at the
        // saved 39.94, 116.46.
        activity.onLocationChanged(null);
        activity.onLocationChanged(failed);
        assertEquals(new LatLng(39.94, 116.46), ReflectionHelpers.getField(activity, "myLocation"));
    }
}
