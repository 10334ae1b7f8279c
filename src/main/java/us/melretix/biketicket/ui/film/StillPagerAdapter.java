/*
 * Pages the stills of activity.film. It builds a fresh SimpleDraweeView from each still's URL and
 * removes it again when the pager drops it. Page titles are 1-based numbers.
 */
package us.melretix.biketicket.ui.film;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

/** The film's stills in the header of FilmDetailsActivity, one page each. */
class StillPagerAdapter extends PagerAdapter {

    private final FilmDetailsActivity activity;

    StillPagerAdapter(FilmDetailsActivity activity, FragmentManager fm) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null stills list gives zero pages, so instantiateItem has no index to read.
        return activity.film.stills == null ? 0 : activity.film.stills.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled "1" and position 4 is titled "5".
        return String.valueOf(position + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(activity);
        view.setImageURI(Uri.parse(activity.film.stills.get(position)));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity decides the match.
        return view == object;
    }
}
