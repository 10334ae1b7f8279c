/*
 * Shows one cinema's schedule for one film: the cinema's name, address and distance at the top,
 * and a tabbed pager of play dates below. onCreate reads the film name, cinema, film id and
 * duration from the intent. It then fills the header through showCinemaInfo and fetches the
 * schedule with loadSchedules. The parsed PlayDate goes into a SchedulePagerAdapter that drives
 * both the ViewPager and the tab layout. onResume finishes the screen when mLocalUser's
 * cancellation flag is set; the payment screen sets that flag after opening a paid ticket or when
 * an order expires.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.ShowsAPI;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.PlayDate;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class FilmScheduleActivity extends BaseActivity {

    final private static String TAG = FilmScheduleActivity.class.getSimpleName();

    Cinema cinema;
    PlayDate playDate;
    /**
     * Stays null until the first successful load. onFailure checks it to decide whether an error
     * should be shown.
     */
    SchedulePagerAdapter scheduleAdapter;

    private LatLng myLocation;
    String filmId;
    String cinemaId;
    String filmName;
    /**
     * Defaults to 0 when the intent has no "duration" extra. It is only passed on to the pager
     * adapter.
     */
    int duration;
    @ViewInject(id = R.id.cinema_name)
    private TextView cinemaNameView;

    @ViewInject(id = R.id.cinema_location)
    private TextView cinemaAddressView;

    @ViewInject(id = R.id.route)
    private TextView routeView;

    @ViewInject(id = R.id.distance)
    private TextView distanceView;

    @ViewInject(id = R.id.tab)
    DividerTabLayout tabLayout;

    @ViewInject(id = R.id.pager)
    ViewPager viewPager;

    @ViewInject(id = R.id.cinemaLayout)
    View cinemaLayout;

    @ViewInject(id = R.id.scrollView)
    NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_schedule_screen);

        initToolBar();

        ViewInjector.inject(this);

        filmName = getIntent().getStringExtra("film_name");
        mToolBarHelper.setTitleViewText(filmName);

        cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        filmId = getIntent().getStringExtra("film_id");
        duration = getIntent().getIntExtra("duration", 0);

        // Requires the "cinema" extra; its numeric id is sent to the API as a string.
        cinemaId = String.valueOf(cinema.id);

        // The header opens the cinema detail under request 1000. onActivityResult only forwards to
        // super, so that result changes nothing here.
        cinemaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,
                        CinemaDetailActivity.class);
                intent.putExtra("cinema", cinema);
                startActivityForResult(intent, 1000);
            }
        });

        showCinemaInfo();
        loadSchedules();
    }

    final void loadSchedules() {
        showProgressFragment(getString(R.string.loading_tip_loading_orders));
        ShowsAPI.playDateList(filmId, cinemaId, new RestResponseHandler(mActivity) {

            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                // Once an adapter with play dates exists, a failed request keeps the existing
                // pages and stays silent. Only a failure with nothing loaded removes the progress
                // fragment and shows the error.
                if (scheduleAdapter != null && scheduleAdapter.playDates != null) {
                    // ignore
                } else {
                    removeProgressFragment();
                    showErrorToast(message);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();
                PlayDate schedules = null;
                try {
                    // Malformed JSON shows the parser message and returns without creating an
                    // adapter, so the pager stays empty.
                    schedules = new Gson().fromJson(response, new TypeToken<PlayDate>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    showLongToast(e.getMessage());
                    return;
                }
                scheduleAdapter = new SchedulePagerAdapter(viewPager, FilmScheduleActivity.this, schedules, filmId, cinemaId, duration, filmName);
                viewPager.setAdapter(scheduleAdapter);
                // Keeps up to four pages on each side of the current one alive, so nearby dates do
                // not rebuild as the user swipes.
                viewPager.setOffscreenPageLimit(4);
                // The adapter picks the starting page. The tab layout and the pager are both set
                // to that index after they are linked, so they start on the same date.
                int selected = scheduleAdapter.getSelectPageIndex();
                tabLayout.setTabsFromPagerAdapter(scheduleAdapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setCurrentItem(selected);
                viewPager.setCurrentItem(selected);

            }
        });
    }

    private void showCinemaInfo() {
        cinemaNameView.setText(cinema.name);
        cinemaAddressView.setText(cinema.address);
        routeView.setVisibility(View.GONE);
        myLocation = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());

        // The distance is only shown when the chosen city matches the real city and the user and
        // cinema both have positive coordinates. For example, a user latitude of 0 (no location
        // fix) leaves the text empty. Writing the tests as "not greater than 0" also rejects NaN.
        if(!mLocalUser.getCityID().equalsIgnoreCase(mLocalUser.getRealCityID()) ||
                !(mLocalUser.getLatitude() > 0) || !(mLocalUser.getLongitude() > 0) ||
                !(cinema.latitude > 0) || !(cinema.longitude > 0)) {
            distanceView.setText("");
        } else {
            String disStr = Formatter.formatDistance(myLocation, new LatLng(cinema.latitude, cinema.longitude));
            distanceView.setText(disStr + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The payment screen sets this flag after opening a paid ticket or when an order expires,
        // so the user does not return to this schedule afterwards.
        if (mLocalUser.isCancellation()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
