/*
 * Shows one cinema's details, a cover flow of its films and their showtimes. The cinema arrives
 * either as a serialized "cinema" extra, which is bound and its films requested at once, or as a
 * "cinema_id" extra, which loadCinema fetches first; with neither, only the views are set up.
 * Network results come back through callback objects that hold this activity. showPlayingPoster
 * relies on films, and loadShowtimes on selectedFilm and cinema, so those fields must be filled
 * before either runs. The toolbar's right button logs an analytics event and opens a WeChat share
 * of the cinema page.
 */
package us.melretix.biketicket.ui.film;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CinemaAPI;
import us.melretix.biketicket.api.ShowsAPI;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.model.PlayDate;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.WeChatShare;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.ui.views.fancy.FancyCoverFlow;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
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



    /**
     * loadShowtimes reads selectedFilm.id, so this must be set before showtimes are requested.
     */
    Film selectedFilm;
    Cinema cinema;

    /**
     * Read by showPlayingPoster, which calls films.size(), so it must be non-null by then.
     */
    List<Film> films;

    SchedulePagerAdapter pagerAdapter;
    private LatLng myLocation;



    PlayDate playDate;
    String selectedDate;
    /**
     * Starts at -1, outside any valid list index.
     */
    int selectedIndex =-1;

    private String cinemaId;
    String showDate;
    private String filmId;

    boolean isFirstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_schedule);

        initToolBar();
        ViewInjector.inject(this);

        ExtrasBinder.bind(getIntent().getExtras());

        cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        cinemaId  = getIntent().getStringExtra("cinema_id");
        showDate = getIntent().getStringExtra("show_date");
        filmId  = getIntent().getStringExtra("film_id");

        initViews();
        // A full cinema object takes priority over the ID extra; if both are missing, nothing is
        // loaded and the screen keeps its initial state.
        if (cinema != null) {
            bindCinema();
            loadCinemaSchedule();
        }else if (!TextUtils.isEmpty(cinemaId)) {
            loadCinema();
        }

    }

    /**
     * The More button stays hidden until showPlayingPoster finds films. myLocation is taken from
     * the stored user coordinates and used for the distance shown in bindCinema.
     */
    private void initViews() {
        pagerAdapter = new SchedulePagerAdapter(getResources(), getSupportFragmentManager());
        moreButton.setVisibility(View.GONE);
        emptyMessageView.setText("暂时没有影片数据");
        myLocation = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());




        scheduleButton.setOnClickListener(new ScheduleButtonClickListener(this));

        moreButton.setOnClickListener(new MoreFilmsClickListener(this));


        posterContainer.setOnClickListener(new PosterContainerClickListener(this));
    }

    /**
     * Shows progress and requests the cinema by cinemaId within the user's selected city.
     */
    final void loadCinema() {
        showProgressFragment(getString(R.string.hint_loading));
        CinemaAPI.id(cinemaId , mLocalUser.getCityID(), new CinemaLoadCallback(this));
    }
    @Override
    protected void initToolBar(){
        super.initToolBar();
        mToolBarHelper.setRightViewIcon(R.drawable.ic_share_black_24dp);
        mToolBarHelper.setRightViewText("分享");
        mToolBarHelper.setTitleViewText(getString(R.string.cinema_detail));
    }

    /**
     * Does nothing until a cinema is present. The analytics parameter prefers the ID extra and
     * falls back to the cinema's own id.
     */
    @Override
    public void onToolBarRightViewClick(View view) {
        if (cinema == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<String,String>();
        hashMap.put("cinema_id", cinemaId != null ? cinemaId : cinema.id);
        MobclickAgent.onEvent(this, "function_share_cinema", hashMap);
        shareCinema();
    }
    /**
     * The address is set to multiple lines with no ellipsis so it shows in full.
     */
    final void bindCinema() {
        cinemaNameView.setText(cinema.name);
        addressView.setSingleLine(false);
        addressView.setEllipsize(null);
        addressView.setText(cinema.address);
        // The showtime container is hidden first and shown only if at least one child is VISIBLE.
        // For example, three GONE children keep it hidden, while one visible child shows it.
        showtimeContainer.setVisibility(View.GONE);
        for (int i = 0; i < showtimeContainer.getChildCount(); i++) {
            if (showtimeContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                showtimeContainer.setVisibility(View.VISIBLE);
                break;
            }
        }

        // An empty or null lowest_price hides the price view. Any other value is parsed as a
        // double and shown as "￥", the formatted price, a space and the lowest-price label.
        if (TextUtils.isEmpty(cinema.lowest_price)) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText("￥" + Formatter.formatPrice(Double.parseDouble(cinema.lowest_price)) + " " + getString(R.string.lowest_ticket_price));
        }

        // Distance is shown only when the selected city is the real city and all four coordinates
        // are strictly positive. For example, a cinema stored at (0, 0) gets a blank distance text
        // instead of a distance from the user.
        if (mLocalUser.getCityID().equalsIgnoreCase(mLocalUser.getRealCityID()) &&
                mLocalUser.getLatitude() > 0 && mLocalUser.getLongitude() > 0 &&
                cinema.latitude > 0 && cinema.longitude > 0) {
            String distance = Formatter.formatDistance(myLocation,
                    new LatLng(cinema.latitude, cinema.longitude));
            distanceView.setText(distance + "km");
        } else {
            distanceView.setText("");
        }
    }

    private void shareCinema() {
        final WeChatShare shareDialog = new WeChatShare(this);
        // The share link is the web base URI plus "/weixin_mobile/cinemas/" and the cinema id.
        shareDialog.show(mLocalUser.getWEBURI() + "/weixin_mobile/cinemas/" + cinema.id, cinema.name, "动动手指，马上购票");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the screen closes as soon as mLocalUser.isCancellation()
        // reports true.
        if (mLocalUser.isCancellation()) {
            this.finish();
        }
    }
    /**
     * Requires cinema to be non-null; the second argument is an empty string.
     */
    final void loadCinemaSchedule(){
        showProgressFragment(getString(R.string.hint_loading));
        CinemaAPI.films(cinema.id, "", new CinemaFilmsCallback(this));
    }


    /**
     * The poster container is made visible in both branches. The scroll view is only made visible
     * here when there are no films.
     */
    final void showPlayingPoster() {
        posterContainer.setVisibility(View.VISIBLE);
        Logger.debug(getClass().getSimpleName(), "showPlayingPoster");
        if (films.size() > 0) {
            moreButton.setVisibility(View.VISIBLE);
            FancyCoverFlow coverFlow = (FancyCoverFlow) findViewById(R.id.playing_poster_pager);
            // Action distance is set to Integer.MAX_VALUE, and selection callbacks are turned off
            // during a fling.
            coverFlow.setActionDistance(Integer.MAX_VALUE);
            coverFlow.setCallbackDuringFling(false);
            coverFlow.setAdapter(new PosterAdapter(films, CinemaScheduleActivity.this));
            // This is a case-insensitive linear search for filmId. With films [A, B, C], an id of
            // "b" gives index 1. An unknown id runs index up to 3, which equals the size, so the
            // first poster is selected.
            if(!TextUtils.isEmpty(filmId)){
                int index = 0;
                for(Film film:films){
                    if(film.id.equalsIgnoreCase(filmId)){
                        break;
                    }
                    index++;
                }
                coverFlow.setSelection(index < films.size() ? index : 0);
            }
            coverFlow.setOnItemSelectedListener(new PosterSelectedListener(this));
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests play dates for selectedFilm at this cinema; both must be non-null.
     */
    final void loadShowtimes(final String date) {
        ShowsAPI.playDateList(selectedFilm.id, cinema.id, new ShowtimesCallback(this));
    }

}
