/*
 * Builds one list page per tag, in list order, using each tag's keyword for the fragment and its
 * name for the tab title.
 */
package us.melretix.biketicket.ui.hoishow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import us.melretix.biketicket.hoishow.HoishowListFragment;
import us.melretix.biketicket.model.Tag;

/** One list of shows per tag. */
class TagPagerAdapter extends FragmentPagerAdapter {
    private final List<Tag> tags;

    TagPagerAdapter(HoishowTagListActivity activity, FragmentManager fm, List<Tag> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists for the position yet. A
        // tag changed later does not rebuild a page that was already created.
        return HoishowListFragment.getInStance(tags.get(position).keyword);
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its size at each call sets the page count.
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).name;
    }
}
