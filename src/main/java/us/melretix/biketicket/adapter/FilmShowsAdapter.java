/*
 * Supplies one ShowFragment page per play date of a film at a cinema, with a tab title naming the
 * day. Nothing shows until update stores the cinema, film, duration and PlayDate and calls
 * notifyDataSetChanged, because getCount is 0 while playDate is null. getItem packs those values
 * plus the page's date string into the fragment's arguments. getItemId builds each page id from
 * the film, the cinema and the date, and getPageTitle turns the date into a month/day label with a
 * relative or weekday prefix.
 */
package us.melretix.biketicket.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import us.melretix.biketicket.film.FilmScheduleActivity.ShowFragment;
import us.melretix.biketicket.model.PlayDate;
import us.melretix.biketicket.util.BikeLog;

public class FilmShowsAdapter extends FragmentPagerAdapter {

    private static final String LogTag = FilmShowsAdapter.class.getSimpleName();
    /**
     * Null until update is called; getItem, getItemId and getPageTitle index into it without a
     * check and rely on getCount keeping positions empty until then.
     */
    private PlayDate playDate;
    private String cinema_name;
    private String film_id;
    private String cinema_id;

    public FilmShowsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return playDate == null ? 0 : playDate.play_date_list.length;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(LogTag, " FilmShowsViewPagerAdapter getItem > " + position);
        // Each call builds a fresh fragment whose whole state arrives through the argument bundle.
        ShowFragment fragment = new ShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cinema_name", cinema_name);
        bundle.putString("film_name", film_name);
        bundle.putString("film_id", film_id);
        bundle.putString("cinema_id", cinema_id);
        bundle.putInt("duration", duration);
        bundle.putString("date", playDate.play_date_list[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter identifies cached fragments by this id, so a different film, cinema
        // or date at the same position gets a different id instead of reusing the old page.
        return (film_id + "|" + cinema_id + "|" + playDate.play_date_list[position]).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String dateStr = playDate.play_date_list[position];
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        String title = "";
        try {
            Date date = format.parse(dateStr);
            Calendar planDay = Calendar.getInstance();
            planDay.setTime(date);
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            Log.i(getClass().getName(), "dateStr=" + dateStr + "plan day=" + planDay.get(Calendar.DAY_OF_YEAR) + ", today=" + today.get(Calendar.DAY_OF_YEAR));
            // Differences use day-of-year. For example, with today on day 365 of a 365-day year
            // and a plan date of 1 January next year, 1 - 365 = -364, and adding 365 gives 1, so
            // the tab reads as tomorrow.
            int dayDiff = planDay.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            // dates in the following year count on from the end of this year
            if (planDay.get(Calendar.YEAR) > today.get(Calendar.YEAR)) {
                dayDiff += today.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            // MONTH is zero-based and the int addition happens before string concatenation, so 5
            // March gives 2 + 1 = 3 and produces "3月5日".
            title = planDay.get(Calendar.MONTH) + 1 + "月" + planDay.get(Calendar.DAY_OF_MONTH) + "日";
            // A difference of 0, 1 or 2 gets a today, tomorrow or day-after-tomorrow prefix.
            if (dayDiff == 0) {
                title = "今天" + title;
            } else if (dayDiff == 1) {
                title = "明天" + title;
            } else if (dayDiff == 2) {
                title = "后天" + title;
            } else {
                // Any other difference, including negative ones, gets a weekday prefix from
                // DAY_OF_WEEK instead.
                int dayOfWeek = planDay.get(Calendar.DAY_OF_WEEK);
                switch (dayOfWeek) {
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
            }

        } catch (ParseException e) {
            // An unparsable date leaves the title as an empty string.
            e.printStackTrace();
        }


        return title;
    }

    private int duration = 0;
    private String film_name;

    /**
     * Replaces every field at once and then notifies, so the pager rebuilds its page count and
     * titles from the new dates.
     */
    public void update(String cinema_name, String film_id, String film_name,String cinema_id, PlayDate playDate, int duration) {
        BikeLog.d(LogTag,"updateFilmShowsAdapter");
        this.cinema_name = cinema_name;
        this.film_id=film_id;
        this.cinema_id=cinema_id;
        this.playDate = playDate;
        this.duration=duration;
        this.film_name=film_name;
        notifyDataSetChanged();
    }
}
