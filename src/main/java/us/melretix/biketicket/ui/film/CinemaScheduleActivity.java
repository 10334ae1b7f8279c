package us.melretix.biketicket.ui.film;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CinemaApi;
import us.melretix.biketicket.api.ShowtimeApi;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.model.PlayDate;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.dialog.ShareDialog;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.ui.views.fancy.FancyCoverFlow;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CinemaScheduleActivity extends BaseActivity{

    static final String TAG = CinemaScheduleActivity.class.getSimpleName();

    @ViewInject(id = R.id.cinema_name_text)
    public TextView cinemaNameView;

    @ViewInject(id = R.id.address)
    public TextView addressView;

    @ViewInject(id = R.id.lowest_price)
    public TextView priceView;

    @ViewInject(id = R.id.distance)
    public TextView distanceView;



    @ViewInject(id = R.id.playing_poster_container)
    ViewGroup posterContainer;

    @ViewInject(id = R.id.date)
    TextView dateView;

    @ViewInject(id = R.id.more_button)
    private TextView moreButton;

    @ViewInject(id = R.id.date_pager)
    ViewPager datePager;

    @ViewInject(id = R.id.date_tabs)
    DividerTabLayout dateTabLayout;


    @ViewInject(id = R.id.showtime_container)
    private ViewGroup showtimeContainer;

    @ViewInject (id = R.id.schedule_button)
    TextView scheduleButton;

    @ViewInject(id = R.id.nested_scroll_view)
    private NestedScrollView scrollView;

    @ViewInject(id = R.id.empty_message)
    private TextView emptyMessageView;



    Film selectedFilm;
    Cinema cinema;

    List<Film> films;

    SchedulePagerAdapter pagerAdapter;
    private com.amap.api.maps2d.model.f myLocation;



    PlayDate playDate;
    String selectedDate;
    int selectedIndex =-1;

    private String cinemaId;
    String showDate;
    private String filmId;

    boolean isFirstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_schedule);

        initToolbar();
        ViewInjector.inject(this);

        ExtrasBinder.bind(getIntent().getExtras());

        cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        cinemaId  = getIntent().getStringExtra("cinema_id");
        showDate = getIntent().getStringExtra("show_date");
        filmId  = getIntent().getStringExtra("film_id");

        initViews();
        if (cinema != null) {
            bindCinema();
            loadCinemaSchedule();
        }else if (!TextUtils.isEmpty(cinemaId)) {
            loadCinema();
        }

    }

    private void initViews() {
        pagerAdapter = new SchedulePagerAdapter(getResources(), getSupportFragmentManager());
        moreButton.setVisibility(View.GONE);
        emptyMessageView.setText("暂时没有影片数据");
        myLocation = new com.amap.api.maps2d.model.f(userSession.getLatitude(), userSession.getLongitude());




        scheduleButton.setOnClickListener(new ScheduleButtonClickListener(this));

        moreButton.setOnClickListener(new MoreFilmsClickListener(this));


        posterContainer.setOnClickListener(new PosterContainerClickListener(this));
    }

    final void loadCinema() {
        showLoading(getString(R.string.hint_loading));
        CinemaApi.fetchCinema(cinemaId , userSession.getCityId(), new CinemaLoadCallback(this));
    }
    @Override
    protected void initToolbar(){
        super.initToolbar();
        eventTracker.setRightIcon(R.drawable.ic_share_black_24dp);
        eventTracker.setTitle(getString(R.string.cinema_detail));
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        HashMap<String, String> hashMap = new HashMap<String,String>();
        hashMap.put("cinema_id", cinemaId != null ? cinemaId : cinema.id);
        MobclickAgent.a(this, "function_share_cinema", hashMap);
        shareCinema();
    }
    final void bindCinema() {
        cinemaNameView.setText(cinema.name);
        addressView.setSingleLine(false);
        addressView.setEllipsize(null);
        addressView.setText(cinema.address);
        showtimeContainer.setVisibility(View.GONE);
        for (int i = 0; i < showtimeContainer.getChildCount(); i++) {
            if (showtimeContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                showtimeContainer.setVisibility(View.VISIBLE);
                break;
            }
        }

        if (cinema.lowest_price == 0) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText("￥" + Formatter.formatPrice(cinema.lowest_price) + " " + getString(R.string.lowest_ticket_price));
        }

        if (userSession.getCityName().equalsIgnoreCase(userSession.getLocatedCity()) &&
                userSession.getLatitude() > 0 && userSession.getLongitude() > 0 &&
                cinema.latitude > 0 && cinema.longitude > 0) {
            String distance = Formatter.formatDistance(myLocation,
                    new com.amap.api.maps2d.model.f(cinema.latitude, cinema.longitude));
            distanceView.setText(distance + "km");
        } else {
            distanceView.setText("");
        }
    }

    private void shareCinema() {
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(userSession.getBaseUrl() + "/weixin_mobile/cinemas/" + cinema.id, cinema.name, "动动手指，马上购票");
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (userSession.isLoggedOut()) {
            this.finish();
        }
    }
    final void loadCinemaSchedule(){
        showLoading(getString(R.string.hint_loading));
        CinemaApi.fetchSchedule(cinema.id, "", new CinemaFilmsCallback(this));
    }


    final void showPlayingPoster() {
        posterContainer.setVisibility(View.VISIBLE);
        Logger.debug(getClass().getSimpleName(), "showPlayingPoster");
        if (films.size() > 0) {
            moreButton.setVisibility(View.VISIBLE);
            FancyCoverFlow coverFlow = (FancyCoverFlow) findViewById(R.id.playing_poster_pager);
            coverFlow.setActionDistance(Integer.MAX_VALUE);
            coverFlow.setCallbackDuringFling(false);
            coverFlow.setAdapter(new PosterAdapter(films, CinemaScheduleActivity.this));
            if(!TextUtils.isEmpty(filmId)){
                int index = 0;
                for(Film film:films){
                    if(film.id.equalsIgnoreCase(filmId)){
                        break;
                    }
                    index++;
                }
                coverFlow.setSelection(index);
            }
            coverFlow.setOnItemSelectedListener(new PosterSelectedListener(this));
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    final void loadShowtimes(final String date) {
        ShowtimeApi.fetchShowtimes(date, cinema.id, "", new ShowtimesCallback(this));
    }

}
