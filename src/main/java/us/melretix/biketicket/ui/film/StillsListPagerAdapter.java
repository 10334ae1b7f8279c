/*
 * Pages the URLs in activity.photoUrls, one SimpleDraweeView per page. Each view is created when
 * the pager needs it and removed when it is dropped.
 */
package us.melretix.biketicket.ui.film;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

/** The full-screen stills of StillsListActivity, one page each. */
class StillsListPagerAdapter extends PagerAdapter {

    private final StillsListActivity activity;

    StillsListPagerAdapter(StillsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null URL array gives no pages.
        return activity.photoUrls == null ? 0 : activity.photoUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(activity);
        view.setImageURI(Uri.parse(activity.photoUrls[position]));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so identity decides the match.
        return view == object;
    }
}
