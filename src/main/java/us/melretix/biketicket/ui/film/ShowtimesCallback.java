/*
 * Parses the play dates for the selected film at the activity's cinema and feeds them to the
 * activity's pager adapter and date tabs. It then turns to the activity's showDate when that date
 * is in the list. Every step writes fields on CinemaScheduleActivity, so pagerAdapter, datePager,
 * dateTabLayout, cinema and selectedFilm must be set before the answer arrives.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

import com.google.gson.Gson;

import java.util.Arrays;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.PlayDate;

/** Pages the selected film's showtimes by play date, on the date asked for if it has any. */
class ShowtimesCallback extends RestResponseHandler {

    private final CinemaScheduleActivity activity;

    ShowtimesCallback(CinemaScheduleActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.playDate = new Gson().fromJson(response, PlayDate.class);
        activity.pagerAdapter.update(activity.cinema.name, activity.selectedFilm.id, activity.selectedFilm.name, activity.cinema.id, activity.playDate, activity.selectedFilm.duration);
        activity.datePager.setAdapter(activity.pagerAdapter);
        activity.dateTabLayout.setupWithViewPager(activity.datePager, 2);
        activity.dateTabLayout.setVisibility(activity.playDate.play_date_list.length > 0 ? View.VISIBLE : View.GONE);
        // indexOf gives -1 when showDate is missing, and 0 is the pager's first page, so only a
        // positive index moves the pager.
        activity.selectedIndex = Arrays.asList(activity.playDate.play_date_list).indexOf(activity.showDate);
        if (activity.selectedIndex > 0) {
            activity.datePager.setCurrentItem(activity.selectedIndex);
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        // A zero status counts as a network failure, with no server message to show.
        if (statusCode != 0) {
            activity.showErrorToast(response);
        } else {
            activity.showShortToast("网络不太给力，请重试！");
        }
    }
}
