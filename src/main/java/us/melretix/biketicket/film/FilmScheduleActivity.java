/*
 * Shows the screenings of one film at one cinema, grouped by play date, and sends the user into
 * seat selection. onCreate reads the film and cinema from the launching Intent, fills the cinema
 * header, and then calls loadDateList. loadDateList fetches the play dates and builds a
 * ShowsPagerAdapter with one ShowFragment page per date, with a tab strip linked to the pager.
 * Each ShowFragment gets its film, cinema and date as arguments, fetches that day's shows, and on
 * a tap opens either the login screen or the web seat display. The adapter reads its film and
 * cinema values back from the activity's fields, so those fields must be set before the adapter is
 * built.
 */
package us.melretix.biketicket.film;

import us.melretix.biketicket.ui.film.FilmChooseSeatActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.melretix.biketicket.R;
import us.melretix.biketicket.adapter.ShowsAdapter;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.ShowsAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.model.PlayDate;
import us.melretix.biketicket.model.Show;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class FilmScheduleActivity extends BaseActivity {
    @ViewInject(R.id.cinema_info)
    View cinemaInfo;
    /**
     * String form of cinema.id, set in onCreate and passed both to the date request and to each
     * page's arguments.
     */
    String cinema_id;
    String film_id;
    int duration;
    Cinema cinema;
    String film_name;
    PlayDate playDate;
    @ViewInject(R.id.session)
    TabLayout session;
    @ViewInject(R.id.pager)
    ViewPager shows;
    @ViewInject(R.id.txt_cinema_name)
    private TextView mCinemaName;
    @ViewInject(R.id.txt_cinema_distance)
    private TextView mCinemaDistance;
    @ViewInject(R.id.txt_cinema_address)
    private TextView mCinemaAddress;
    @ViewInject(R.id.txt_cinema_lowest)
    private TextView mCinemaLowset;
    @ViewInject(R.id.txt_3D)
    private TextView text3D;
    @ViewInject(R.id.txt_IMAX)
    private TextView txtIMAX;
    @ViewInject(R.id.txt_Meeting)
    private TextView txtMeeting;
    @ViewInject(R.id.txt_CFGS)
    private TextView txtCFGS;

    @ViewInject(R.id.layout_nodata)
    RelativeLayout mNodataLayout;

    /**
     * Built only after a successful date fetch that returns at least one date; it stays null while
     * loading, on failure, or when the list is empty.
     */
    ShowsPagerAdapter adapter;
    private LatLng myLocation;

    private final static String LogTag = FilmScheduleActivity.class.getSimpleName();

    /**
     * Fetches the play dates and switches between the pager and the no-data layout. On failure, a
     * retry fragment is shown whose retry action waits 500 ms and then calls this method again, so
     * retries repeat for as long as the user keeps tapping.
     */
    final void loadDateList() {
        showProgressFragment("努力加载排期");
        ShowsAPI.playDateList(film_id, cinema_id, new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                removeProgressFragment();
                // A status code of 0 skips the error toast, so only failures that came with a
                // status code show the response text.
                if (statusCode != 0)
                    showErrorToast(responseString);
                showRetryFragment(new RetryFragment.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showProgressFragment("努力加载排期");
                        // The progress shown here is removed after the delay, just before
                        // loadDateList shows its own progress again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeProgressFragment();
                                loadDateList();
                            }
                        }, 500);
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                removeProgressFragment();
                Gson gson = new Gson();
                playDate = gson.fromJson(responseString, new TypeToken<PlayDate>() {

                }.getType());

                // Assumes the parsed response contains a non-null play_date_list. The cinema
                // header is made visible only when at least one date exists.
                if (playDate.play_date_list.length>0) {
                    cinemaInfo.setVisibility(View.VISIBLE);
                    adapter = new ShowsPagerAdapter(FilmScheduleActivity.this, getSupportFragmentManager());
                    adapter.setDates(playDate.play_date_list);
                    // setDates runs before setAdapter, so getCount and getItem never see a null
                    // dates array from this path.
                    shows.setAdapter(adapter);
                    session.setupWithViewPager(shows);
                    mNodataLayout.setVisibility(View.GONE);
                }
                else
                {
                    mNodataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Fills the cinema header and hides every feature badge and the lowest-price label. The
     * distance line is shown only when the stored user location is not (0, 0) and cinema.nearby is
     * non-zero.
     */
    private void updateCinema() {
        mCinemaName.setText(cinema.name);
        mCinemaAddress.setText(cinema.address);

        txtCFGS.setVisibility(View.GONE);
        txtIMAX.setVisibility(View.GONE);
        txtMeeting.setVisibility(View.GONE);
        text3D.setVisibility(View.GONE);
        mCinemaLowset.setVisibility(View.GONE);

        myLocation = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());

        if (myLocation.latitude == 0 && myLocation.longitude == 0 ||

                cinema.nearby / 1000.0F == 0.0F) {
            mCinemaDistance.setVisibility(View.GONE);
        } else {
            mCinemaDistance.setVisibility(View.VISIBLE);
            // nearby is divided by 1000 and labelled km, so it is treated as metres; for example
            // 2500 is shown as 2.50 km if the division keeps the fraction.
            mCinemaDistance.setText(String.format("%.2f km", cinema.nearby / 1000));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_schedule);
        initToolBar();
        // Injection must follow setContentView and come before any use of session or cinemaInfo,
        // or those fields are still null.
        ViewUtils.inject(this);
        session.setTabGravity(TabLayout.GRAVITY_FILL);
        session.setTabMode(TabLayout.MODE_SCROLLABLE);

        film_name = getIntent().getStringExtra("film_name");
        mToolBarHelper.setTitleViewText(film_name);

        // The launching Intent must carry a cinema, because cinema.id is read on the next lines
        // and cinema is used again by updateCinema and the pager.
        cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        film_id = getIntent().getStringExtra("film_id");
        duration = getIntent().getIntExtra("duration", 0);
        cinema_id = String.valueOf(cinema.id);
        cinemaInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilmScheduleActivity.this, CinemaDetailActivity.class);
                intent.putExtra("cinema", cinema);
                startActivity(intent);
            }
        });
        // updateCinema runs first, so the header shows from cached data while the dates load.
        updateCinema();
        loadDateList();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when the local user is flagged as cancelled, including on return from
        // a child screen.
        if (mLocalUser.isCancellation()) {
            finish();
        }
    }

    /**
     * Pager adapter that turns each date string into one ShowFragment page and a localized tab
     * title.
     */
    static class ShowsPagerAdapter extends FragmentPagerAdapter {
        private String[] dates;
        /**
         * Holds the month-day text for each position. An entry is filled only when getPageTitle
         * runs for that position; until then getItem passes null for it.
         */
        private String[] parsedDateTimes;

        /**
         * With a null argument the previous parsedDateTimes array is kept, and getCount then fails
         * on the null dates.
         */
        public void setDates(String[] dates) {
            this.dates = dates;
            if (dates != null)
                this.parsedDateTimes = new String[dates.length];

        }

        final FilmScheduleActivity activity;

        public ShowsPagerAdapter(FilmScheduleActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // setDates must have been called with a non-null array before the pager asks for the
            // count.
            return dates.length;
        }

        @Override
        public Fragment getItem(int position) {
            ShowFragment showFragment = new ShowFragment();
            Bundle args = new Bundle();
            args.putString("cinema_name", activity.cinema.name);
            args.putString("film_id", activity.film_id);
            args.putString("cinema_id", activity.cinema_id);
            args.putInt("duration", activity.duration);

            args.putString("date", dates[position]);
            args.putString("film_name", activity.film_name);
            // This value depends on getPageTitle having run for this position already; otherwise
            // the argument is null.
            args.putString("parsed_date_time", parsedDateTimes[position]);


            showFragment.setArguments(args);
            return showFragment;

        }


        /**
         * Uses the date's hash so a page keeps its id when positions change.
         *
         * @param position Position within this adapter
         * @return Unique identifier for the item at position
         */
        @Override
        public long getItemId(int position) {
            return dates[position].hashCode();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Parses a yyyy-MM-dd string and builds a title such as month-day with a prefix. If
            // parsing fails the exception is printed and an empty title is returned, and
            // parsedDateTimes keeps its old entry for that position.
            String dateStr = dates[position];
            String title = "";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = format.parse(dateStr);
                Calendar planDate = Calendar.getInstance();
                planDate.setTime(date);
                Calendar todayDate = Calendar.getInstance();
                todayDate.setTime(new Date());
         Log.i(getClass().getName(),"dateStr=" +dateStr+ "plan day=" + planDate.get(Calendar.DAY_OF_YEAR) + ", today=" + todayDate.get(Calendar.DAY_OF_YEAR));
                // The day difference adds the year difference times the length of the current
                // year. For example, if today is day 365 of a 365-day year and the plan date is
                // day 1 of the next year, then 1 - 365 + 1 * 365 = 1, which counts as tomorrow.
                int days = planDate.get(Calendar.DAY_OF_YEAR) - todayDate.get(Calendar.DAY_OF_YEAR)
                        + (planDate.get(Calendar.YEAR) - todayDate.get(Calendar.YEAR)) * todayDate.getActualMaximum(Calendar.DAY_OF_YEAR);
                title = "";
                title += (planDate.get(Calendar.MONTH) + 1) + "月";
                title += planDate.get(Calendar.DAY_OF_MONTH) + "日";
                // The month-day text is stored before any prefix is added, so the page argument
                // never contains the today or weekday word.
                parsedDateTimes[position] = title;

                // Differences of 0, 1 and 2 get the today, tomorrow and day-after-tomorrow words.
                // Every other value, including negative ones, falls through to the weekday name of
                // the plan date.
                if (days == 0) {
                    title = "今天" + title;
                } else if (days == 1) {
                    title = "明天" + title;
                } else if (days == 2) {
                    title = "后天" + title;
                } else
                    switch (planDate.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                            title = "周日" + title;
                            break;
                        case Calendar.MONDAY:
                            title = "周一" + title;
                            break;
                        case Calendar.TUESDAY:
                            title = "周二" + title;
                            break;
                        case Calendar.WEDNESDAY:
                            title = "周三" + title;
                            break;
                        case Calendar.THURSDAY:
                            title = "周四" + title;
                            break;
                        case Calendar.FRIDAY:
                            title = "周五" + title;
                            break;
                        case Calendar.SATURDAY:
                            title = "周六" + title;
                            break;
                    }
            } catch (ParseException e) {
                e.printStackTrace();

            }

            return title;
        }
    }

    /**
     * One page of shows for a single date. Its fields come only from the argument bundle that
     * ShowsPagerAdapter.getItem builds, so both sides must agree on the key names.
     */
    public static class ShowFragment extends BaseFragment {
        @ViewInject(R.id.recycler_view)
        RecyclerView recyclerView;
        ShowsAdapter mAdapter;
        // 用于RecyclerView的布局管理器
        private RecyclerView.LayoutManager mLayoutManager;

        @ViewInject(R.id.swipe_refresh_layout)
        SwipeRefreshLayout refreshLayout;
        String date;
        String film_id;
        String cinema_id;
        int duration;
        String film_name;
        String cinema_name;

        private void toChooseSeat(Show show) {
            Intent intent = new Intent(getActivity(), FilmChooseSeatActivity.class);
            intent.putExtra("show_id", show.id);
            intent.putExtra("film_name", film_name);
            intent.putExtra("show_time", show.show_time);
            intent.putExtra("play_type", show.language + show.play_type);
            intent.putExtra("stage_name", String.format("%s %s", cinema_name, show.hall_name));
            intent.putExtra("film_price", show.danche_price);
            getActivity().startActivity(intent);
        }

        String parsed_date_time;

        final void toWebChooseSeat(Show show) {
            Intent intent = new Intent(getActivity(), FilmShowDisplayActivity.class);
            intent.putExtra("id", show.id);
            intent.putExtra("film_name", film_name);
            getActivity().startActivity(intent);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments is assumed non-null, which holds for fragments created by
            // ShowsPagerAdapter.getItem.
            date = getArguments().getString("date");
            film_id = getArguments().getString("film_id");
            duration = getArguments().getInt("duration", 0);
            cinema_id = getArguments().getString("cinema_id");
            film_name = getArguments().getString("film_name");
            cinema_name = getArguments().getString("cinema_name");
            parsed_date_time = getArguments().getString("parsed_date_time");

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
            ViewUtils.inject(this, view);
            // Pull-to-refresh is turned off, so the list is loaded once for each view creation.
            refreshLayout.setEnabled(false);
            // 对RecyclerView进行一些设置
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);

            // Each time the view is created, the shows are requested again for this page's film,
            // cinema and date.
            ShowsAPI.shows(film_id, cinema_id, date, new RestResponseHandler() {

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    // On failure only a toast is shown, and only when a status code is present;
                    // the list stays empty and there is no retry.
                    if (statusCode != 0)
                        showErrorToast(responseString);
                }

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    removeProgressFragment();

                    Gson gson = new Gson();
                    final List<Show> shows = gson.fromJson(responseString, new TypeToken<List<Show>>() {

                    }.getType());

                    // The duration from the activity's Intent is handed to the adapter together
                    // with the parsed list.
                    mAdapter = new ShowsAdapter(shows, duration);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new ShowsAdapter.OnItemClickListener() {
                        /**
                         * 用于RecyclerView的点击事件回调
                         * @param view the view that was clicked
                         * @param position the position that was clicked.
                         */
                        @Override
                        public void onItemClick(View view, int position) {
                            // 未登录先去登录，已登录则去选座位
                            if (mLocalUser.isNotLogin()) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                            } else {
                                // The position indexes the same list that was given to the
                                // adapter, so clicks map straight onto the parsed shows.
                                toWebChooseSeat(shows.get(position));
                            }

                        }
                    });
                }
            });
            return view;
        }


    }
}
