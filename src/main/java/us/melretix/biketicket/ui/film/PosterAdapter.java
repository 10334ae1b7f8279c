/*
 * Gives CinemaScheduleActivity's cover flow one poster view per film, in list order, and gives
 * each item its position as id.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import us.melretix.biketicket.model.Film;

import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewUtils;

/** The posters of the films in the cover flow of CinemaScheduleActivity. */
class PosterAdapter extends BaseAdapter {

    private final List<Film> films;
    private final CinemaScheduleActivity activity;

    PosterAdapter(List<Film> films, CinemaScheduleActivity activity) {
        // The list is kept as given, not copied.
        this.films = films;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return films.size();
    }

    @Override
    public Object getItem(int position) {
        return films.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back, so this works only if every convert view came from this
        // adapter.
        SimpleDraweeView poster = convertView != null ? (SimpleDraweeView) convertView : new SimpleDraweeView(activity);
        // 100x140 dp is converted to pixels for the screen's density.
        poster.setLayoutParams(new Gallery.LayoutParams(ViewUtils.dip2px(activity, 100), ViewUtils.dip2px(activity, 140)));
        // The poster's address goes through getFixPosterUri before loading.
        poster.setImageURI(new UIHelper(activity).getFixPosterUri(films.get(position).poster));
        return poster;
    }
}
