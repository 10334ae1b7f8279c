/*
 * Robolectric tests that run the films tab inside a minimal host activity against a stub backend,
 * then switch between its pages and check the screens that taps start. Each test first calls open,
 * which starts the backend and then sets up the activity, and the After method tears both down.
 * The tests drive the fragment through the default EventBus: a posted CityEvent picks the city and
 * a RefreshEvent reloads. Each check polls through FilmTestSupport until the expected text appears
 * on screen.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;
import us.melretix.biketicket.R;
import us.melretix.biketicket.RefreshEvent;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;

@RunWith(RobolectricTestRunner.class)
public class FilmFragmentTest {

    /** Holds the films tab as the main screen does. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The content view gets the R.id.fragment id before the transaction, because the
            // transaction looks up its container by that id; an unnamed FrameLayout would leave
            // FilmFragment with nowhere to attach.
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.fragment);
            setContentView(content);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, new FilmFragment()).commit();
        }
    }

    private BackendServer server;
    private ActivityController<HostActivity> controller;

    /**
     * The backend starts first, so the requests the fragment makes while setup() creates, starts
     * and resumes the activity reach a running server.
     */
    private HostActivity open(String cityId) throws Exception {
        server = FilmTestSupport.startBackend(cityId);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        return controller.get();
    }

    @After
    public void stop() {
        // Sticky events stay on the default bus between tests, so the posted city is removed here;
        // otherwise the next test's fragment could pick it up on creation.
        controller.destroy();
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Test
    public void browsesTheFilmsPlayingAndComingAndTheCinemasOfTheChosenCity() throws Exception {
        HostActivity activity = open("3");
        // The tab reloads for the city posted here, and the awaits below wait for that load.
        EventBus.getDefault().post(new CityEvent("1", "北京"));
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "星河远航"));
        // No wait here: once the first title shows, the second is expected from the same answer.
        assertTrue(FilmTestSupport.shows(activity, "胡同里的夏天"));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.film_view_page);
        pager.setCurrentItem(1);
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "深海之城"));
        // The title's parent is its row, so the poster is looked up inside the coming film's row
        // rather than the first poster found on the screen.
        View coming = (View) FilmTestSupport.find(activity.getWindow().getDecorView(), "深海之城").getParent();
        coming.findViewById(R.id.img_film_poster).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The started intent carries the whole Film under "details" and a true "coming" flag for a
        // film not yet playing.
        assertEquals("3", ((Film) details.getSerializableExtra("details")).id);
        assertTrue(details.getBooleanExtra("coming", false));

        pager.setCurrentItem(2);
        // Page 2 holds the cinemas, and the price label shows that their list has loaded.
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "￥38 起"));
        FilmTestSupport.tap(activity, "单车影城(五道口店)");
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(CinemaScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("2", ((Cinema) schedule.getSerializableExtra("cinema")).id);

        activity.findViewById(R.id.location).performClick();
        assertEquals(CinemaMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCityWithoutFilmsSaysSoAndAFailedLoadOffersARetry() throws Exception {
        // The fragment is opened with one city id and then switched by the event to a city for
        // which the empty-list message is awaited.
        HostActivity activity = open("1");
        EventBus.getDefault().post(new CityEvent("3", "杭州"));
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "没有正在热映的影片"));

        // The server is stopped before the refresh, so the reload fails and the retry text is
        // shown.
        server.stop();
        EventBus.getDefault().post(new RefreshEvent());
        FilmTestSupport.await(() -> FilmTestSupport.shows(activity, "加载失败，点击重试"));
    }
}
