package us.melretix.biketicket.ui.film;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import us.melretix.biketicket.adapter.FilmShowsAdapter;
import us.melretix.biketicket.model.PlayDate;

/** A film's showtimes at a cinema, a page per play date. */
class SchedulePagerAdapter extends FilmShowsAdapter {

    PlayDate playDates;

    /**
     * With this constructor playDates stays null and no pages are filled.
     */
    SchedulePagerAdapter(Resources resources, FragmentManager fm) {
        super(fm);
    }

    /**
     * The pager is not kept; pages are filled at once from playDates and the activity's cinema.
     */
    SchedulePagerAdapter(ViewPager pager, FilmScheduleActivity activity, PlayDate playDates, String filmId, String cinemaId, int duration, String filmName) {
        super(activity.getSupportFragmentManager());
        this.playDates = playDates;
        update(activity.cinema.name, filmId, filmName, cinemaId, playDates, duration);
    }

    /** The dates come sorted from the first one on sale. */
    int getSelectPageIndex() {
        return 0;
    }
}
