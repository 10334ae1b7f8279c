package us.melretix.biketicket.ui.film;

import android.view.View;

import com.google.gson.Gson;

import java.util.Arrays;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.PlayDate;

/** Pages the selected film's showtimes by play date, on the date asked for if it has any. */
class ShowtimesCallback extends RestResponseHandler {

    private final CinemaScheduleActivity a;

    ShowtimesCallback(CinemaScheduleActivity a) {
        super(a);
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        a.playDate = new Gson().fromJson(response, PlayDate.class);
        a.pagerAdapter.update(a.cinema.name, a.selectedFilm.id, a.selectedFilm.name, a.cinema.id, a.playDate, a.selectedFilm.duration);
        a.datePager.setAdapter(a.pagerAdapter);
        a.dateTabLayout.setupWithViewPager(a.datePager, 2);
        a.dateTabLayout.setVisibility(a.playDate.play_date_list.length > 0 ? View.VISIBLE : View.GONE);
        a.selectedIndex = Arrays.asList(a.playDate.play_date_list).indexOf(a.showDate);
        if (a.selectedIndex > 0) {
            a.datePager.setCurrentItem(a.selectedIndex);
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        if (statusCode != 0) {
            a.showErrorToast(response);
        } else {
            a.showShortToast("网络不太给力，请重试！");
        }
    }
}
