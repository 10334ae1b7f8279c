/*
 * Opens the film detail screen against a stub backend, either with a whole Film in the intent or
 * with only a film_id. Given a film and a user location, the first pager page lists the film's
 * cinemas with prices and distances, and the second shows its description and details. Taps open a
 * cinema's schedule or the stills screen. An unknown id gives a toast and a retry message.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FilmDetailsActivityTest {

    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * A minimal film with id, name, duration and poster path. The duration of 128 must be passed
     * on to the schedule screen.
     */
    private static Film film() {
        Film film = new Film();
        film.id = "1";
        film.name = "星河远航";
        film.duration = 128;
        film.hposter = "/images/film1_h.png";
        return film;
    }

    @Test
    public void showsTheFilmsCinemasAndDetailsAndOpensItsStills() throws Exception {
        server = FilmTestSupport.startBackend("1");
        LocalUser user = LocalUser.getInstance();
        // The city id and coordinates give the cinema list a location, so distances in km are
        // shown.
        user.setRealCityID("1");
        user.setLatitude(39.94);
        user.setLongitude(116.46);
        Intent intent = new Intent().putExtra("details", film()).putExtra("coming", false);
        FilmDetailsActivity activity = Robolectric.buildActivity(FilmDetailsActivity.class, intent).setup().get();
        // This price text has a space before 起, unlike the map marker snippet.
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "￥38 起"));
        assertTrue(FilmTestSupport.shows(activity, "单车影城(三里屯店)"));
        assertTrue(FilmTestSupport.shows(activity, "km"));

        ((ViewPager) activity.findViewById(R.id.film_details_view_page)).setCurrentItem(1);
        // The description and details appear only after the pager has moved to the second page.
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "一艘远航飞船在银河边缘迷失方向"));
        assertTrue(FilmTestSupport.shows(activity, "8.6"));
        assertTrue(FilmTestSupport.shows(activity, "陈远"));
        // The IMAX label must be visible for this film.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtIMAX).getVisibility());

        FilmTestSupport.tap(activity, "单车影城(五道口店)");
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        // The schedule screen gets the tapped cinema, id "2", and the film's duration as an int
        // extra.
        assertEquals("2", ((Cinema) schedule.getSerializableExtra("cinema")).id);
        assertEquals(128, schedule.getIntExtra("duration", 0));

        // The poster opens the stills screen with the film's id.
        activity.findViewById(R.id.poster).performClick();
        Intent stills = shadowOf(activity).getNextStartedActivity();
        assertEquals(StagePhotoActivity.class.getName(), stills.getComponent().getClassName());
        assertEquals("1", stills.getStringExtra("film_id"));
    }

    @Test
    public void anUnknownFilmIsRefused() throws Exception {
        server = FilmTestSupport.startBackend("1");
        // Only an id is given, so the screen must look the film up, and 99 is unknown to the
        // backend.
        Intent intent = new Intent().putExtra("film_id", "99");
        FilmDetailsActivity activity = Robolectric.buildActivity(FilmDetailsActivity.class, intent).setup().get();
        FilmTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("影片"));
        // Besides the toast, the screen must show its load-failure retry text.
        assertTrue(FilmTestSupport.shows(activity, "加载失败，点击重试"));
    }
}
