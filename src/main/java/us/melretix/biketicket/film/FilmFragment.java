/*
 * Hosts three tabbed pages (playing films, coming films and cinemas) and loads the film lists for
 * a city. Parsed results go out on the default EventBus as a FilmEvent for the list pages to
 * consume, and failures post a sticky ErrorEvent. Refresh, city-change and retry events each start
 * a new load, which is why the fragment registers on the bus in onCreate and unregisters in
 * onDestroy.
 */
package us.melretix.biketicket.film;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import us.melretix.biketicket.R;
import us.melretix.biketicket.RefreshEvent;
import us.melretix.biketicket.api.FilmAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.common.ListFragment;
import us.melretix.biketicket.common.ViewPagerAndTabLayoutBinder;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class FilmFragment extends BaseFragment {

    static final String LogTag = FilmFragment.class.getSimpleName();

    @ViewInject(R.id.tab_layout) private TabLayout mTablayout;
    @ViewInject(R.id.film_view_page) private ViewPager mFilmViewPager;

    /**
     * Set by a refresh event so getFilms skips the progress view; cleared again on both success
     * and failure.
     */
    boolean loading = false;

    static class SubFilmViewPage extends FragmentPagerAdapter {

        /**
         * The page order matches the tab order added in onCreateView; all three pages are created
         * up front.
         */
        Fragment[] subs = new Fragment[3];

        final FilmFragment fragment;

        public SubFilmViewPage(FilmFragment filmFragment, FragmentManager fragmentManager) {
            super(fragmentManager);

            this.fragment = filmFragment;

            subs[0] = ListFragment.buildPlaying();
            subs[1] = ListFragment.buildComing();
            subs[2] = CinemaListFragment.newInstance(filmFragment.getCityID());
        }

        @Override
        public int getCount() {
            return subs.length;
        }

        @Override
        public Fragment getItem(int position) {
            return subs[position];
        }
    }

    private void getFilms(String cityID) {

        if (!loading)
            showProgressFragment(R.id.fragment_progress_view);

        FilmAPI.films(cityID, new RestResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                loading = false;

                removeProgressFragment();

                // The response is read as a map from key to film list; a missing "hots" or
                // "comings" key gives a null list in the event.
                Type type = new TypeToken<Map<String, List<Film>>>() {
                }.getType();

                Gson gson = new Gson();
                Map<String, List<Film>> lists = gson.fromJson(response, type);

                EventBus.getDefault().post(new FilmEvent(lists.get("hots"), lists.get("comings")));
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                loading = false;
                removeProgressFragment();

                BikeLog.d(LogTag, "films onFailure statusCode >" + statusCode);

                // Posted sticky so that a subscriber which registers after the failure still
                // receives it.
                EventBus.getDefault().postSticky(new ErrorEvent());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_film, container, false);

        ViewUtils.inject(this, root);

        mTablayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTablayout.addTab(mTablayout.newTab().setText(R.string.hot_title));
        mTablayout.addTab(mTablayout.newTab().setText(R.string.coming));
        mTablayout.addTab(mTablayout.newTab().setText(R.string.cinema));

        // A limit of 2 keeps all three pages alive, so every list page stays registered for film
        // events.
        mFilmViewPager.setOffscreenPageLimit(2);

        mFilmViewPager.setAdapter(new SubFilmViewPage(this, getChildFragmentManager()));

        ViewPagerAndTabLayoutBinder.bind(mFilmViewPager, mTablayout);

        getFilms(mLocalUser.getCityID());

        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(RefreshEvent ignored) {
        BikeLog.d(LogTag, "onEvent film refresh");
        loading = true;
        getFilms(mLocalUser.getCityID());
    }

    /**
     * Loads films for the city id carried by the event rather than for the user's stored city.
     */
    public void onEvent(CityEvent cityEvent) {
        getFilms(cityEvent.id);
    }

    public void onEvent(RetryEvent retryEvent) {
        getFilms(mLocalUser.getCityID());
    }
}
