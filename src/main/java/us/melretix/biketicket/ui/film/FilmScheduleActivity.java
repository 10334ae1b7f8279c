package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.ShowtimeApi;
import us.melretix.biketicket.core.config.AppConfig;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.PlayDate;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class FilmScheduleActivity extends BaseActivity {

    final private static String TAG = FilmScheduleActivity.class.getSimpleName();

    Cinema cinema;
    PlayDate playDate;
    SchedulePagerAdapter scheduleAdapter;

    private LatLng cinemaLatLng;
    String filmId;
    String cinemaId;
    String filmName;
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

        initToolbar();

        ViewInjector.inject(this);

        filmName = getIntent().getStringExtra("film_name");
        EventTracker.setTitle(filmName);

        cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        filmId = getIntent().getStringExtra("film_id");
        duration = getIntent().getIntExtra("duration", 0);

        cinemaId = String.valueOf(cinema.id);

        cinemaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(me(),
                        CinemaLocationActivity.class);
                intent.putExtra("cinema", cinema);
                startActivityForResult(intent, 1000);
            }
        });

        showCinemaInfo();
        loadSchedules();
    }

    final void loadSchedules() {
        showLoadingTip(getString(R.string.loading_tip_loading_orders));
        ShowtimeApi.getSchedules(filmId, cinemaId, "", new HttpResponseHandler(me()) {

            @Override
            public void onFailure(Exception error, String message) {
                if (scheduleAdapter != null && scheduleAdapter.playDates != null) {
                    // ignore
                } else {
                    super.onFailure(error, message);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                List<PlayDate> schedules = null;
                try {
                    schedules = response.getResult(new TypeToken<List<PlayDate>>() {
                    }.getType());
                } catch (WrappedHttpResponseHandler.WebServiceException e) {
                    showMessage(e.getMessage());
                    return;
                }
                scheduleAdapter = new SchedulePagerAdapter(viewPager, FilmScheduleActivity.this, schedules, filmId, cinemaId, duration, filmName);
                viewPager.setAdapter(scheduleAdapter);
                viewPager.setOffscreenPageLimit(4);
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
        AppConfig session = UserSession;
        cinemaLatLng = new LatLng(session.getLatitude(), session.getLongitude());

        if(!UserSession.getCity().equalsIgnoreCase(UserSession.getLocatedCity()) ||
                !(UserSession.getLatitude() > 0) || !(UserSession.getLongitude() > 0) ||
                !(cinema.latitude > 0) || !(cinema.longitude > 0)) {
            distanceView.setText("");
        } else {
            String disStr = Formatter.formatDistance(cinemaLatLng, new LatLng(cinema.latitude, cinema.longitude));
            distanceView.setText(disStr + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.isOrderFinished()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
