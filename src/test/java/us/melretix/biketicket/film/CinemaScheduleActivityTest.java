/*
 * Drives the cinema schedule screen against a stub backend from FilmTestSupport. The screen is
 * opened either with a whole Cinema object or with only a cinema_id, which it must then load
 * itself. Tests wait for text to appear, tap a showtime, flip the date pager and check that an
 * unknown id is refused. Each test starts its own backend, and teardown logs out and stops it.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CinemaScheduleActivityTest {

    private BackendServer server;

    @After
    public void stop() {
        // Clears the login made by the seat-page test.
        LocalUser.getInstance().clearUser();
        server.stop();
    }

    @Test
    public void showsTheCinemasFilmsAndShowtimesAndOpensTheSeatPage() throws Exception {
        server = FilmTestSupport.startBackend("1");
        // A user is logged in before the seat page is opened.
        FilmTestSupport.login(server, "13800000001");
        Intent intent = new Intent().putExtra("cinema", FilmTestSupport.cinema("2", "单车影城(五道口店)", "010-60000003"));
        CinemaScheduleActivity activity = FilmTestSupport.open(server, CinemaScheduleActivity.class, intent);
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "星河远航"));
        // Films and showtimes are waited for one after the other. Then a date label is checked.
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "18:00"));
        assertTrue(FilmTestSupport.shows(activity, "明天"));

        // Tapping a showtime opens FilmShowDisplayActivity with the film's name.
        FilmTestSupport.tap(activity, "18:00");
        Intent seats = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmShowDisplayActivity.class.getName(), seats.getComponent().getClassName());
        assertEquals("星河远航", seats.getStringExtra("film_name"));
    }

    @Test
    public void aDatePageTurnedBackToIsTheSamePageNotAnotherOne() throws Exception {
        server = FilmTestSupport.startBackend("1");
        CinemaScheduleActivity activity = FilmTestSupport.open(server, CinemaScheduleActivity.class, new Intent().putExtra("cinema_id", "1"));
        ViewPager dates = (ViewPager) activity.findViewById(R.id.date_pager);
        // Waits until the pager has an adapter with three dates.
        FilmTestSupport.await(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 3);
        int[] pages = new int[2];
        // Each round jumps to the last page and back to the first without animation, then counts
        // the live fragments. Equal counts after two rounds mean returning to page 0 reused its
        // fragment rather than adding one.
        for (int round = 0; round < 2; round++) {
            dates.setCurrentItem(2, false);
            dates.setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
            pages[round] = (int) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count();
        }
        assertEquals(pages[0], pages[1]);
    }

    @Test
    public void opensACinemaByItsIdAndRefusesAnUnknownOne() throws Exception {
        server = FilmTestSupport.startBackend("1");
        CinemaScheduleActivity activity = FilmTestSupport.open(server, CinemaScheduleActivity.class, new Intent().putExtra("cinema_id", "1"));
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "朝阳区三里屯路19号"));
        assertTrue(FilmTestSupport.shows(activity, "单车影城(三里屯店)"));

        // An unknown id, here 99, must end in a toast that mentions the cinema.
        FilmTestSupport.open(server, CinemaScheduleActivity.class, new Intent().putExtra("cinema_id", "99"));
        FilmTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("影院"));
    }

    @Test
    public void shareWaitsForTheCinemaOpenedByItsId() throws Exception {
        server = FilmTestSupport.startBackend("1");
        CinemaScheduleActivity activity;
        // Creation and the first share click run while the test holds the server object's lock,
        // before the cinema has loaded.
        synchronized (server) {
            activity = Robolectric.buildActivity(CinemaScheduleActivity.class, new Intent().putExtra("cinema_id", "1")).setup().get();
            activity.findViewById(R.id.toolbar_title_right).performClick();
        }
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "朝阳区三里屯路19号"));
        activity.findViewById(R.id.toolbar_title_right).performClick();
        // Once the cinema's address shows, a share click must open a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFilmTheCinemaDoesntShowSelectsItsFirstFilm() throws Exception {
        server = FilmTestSupport.startBackend("1");
        // film_id 99 is not shown at this cinema, so the screen must fall back to its first film,
        // whose 18:00 showtime appears.
        Intent intent = new Intent().putExtra("cinema", FilmTestSupport.cinema("2", "单车影城(五道口店)", "010-60000003")).putExtra("film_id", "99");
        CinemaScheduleActivity activity = FilmTestSupport.open(server, CinemaScheduleActivity.class, intent);
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "18:00"));
    }
}
