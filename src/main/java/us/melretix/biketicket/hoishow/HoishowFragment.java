/*
 * Loads a list of tags from the remote API, parses the JSON into Tag objects, and builds one tab
 * and one child list page per tag, binding the ViewPager to the TabLayout. onCreateView inflates
 * and injects the views before loadTags starts the request, so the success callback can use both
 * the tab strip and the pager. On failure a retry screen replaces the content. Retrying shows a
 * progress screen, waits half a second, removes it and calls loadTags again. Each success replaces
 * tagList, and the adapter is handed that list.
 */
package us.melretix.biketicket.hoishow;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.common.ViewPagerAndTabLayoutBinder;
import us.melretix.biketicket.model.Tag;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class HoishowFragment extends BaseFragment {
    private static final String LogTag = HoishowFragment.class.getSimpleName();
    @ViewInject(R.id.hoishow_tabLayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.hoishow_viewpager)
    private ViewPager mHoishowViewPager;
    private HoishowPageAdapter mPagerAdapter;
    /**
     * Replaced as a whole by each parsed response rather than appended to.
     */
    List<Tag> tagList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ht_hoishow_fragment, container, false);
        ViewUtils.inject(this, view);
        this.mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Called after injection because the callback fills mTabLayout and mHoishowViewPager.
        loadTags();
        return view;
    }

    final void loadTags() {
        HoishowAPI.hoishowTags(new RestResponseHandler() {
            public void onSuccess(int statusCode, String responseString) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds Tag objects instead
                // of generic maps.
                tagList = gson.fromJson(responseString, new TypeToken<List<Tag>>() {
                }.getType());
                setupViewsByTags();
            }

            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                showRetryFragment(R.id.hoishow_container, new BaseActivity.RetryFragment.OnRetryListener() {
                    public void onRetry() {
                        showProgressFragment(R.id.hoishow_container);
                        // Reload the tags after a short delay
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                removeProgressFragment();
                                // Uses the same handler again, so a new failure shows the retry
                                // screen once more and retries can repeat without limit.
                                loadTags();
                            }
                        }, 500L);
                    }
                });
            }
        });
    }

    final void setupViewsByTags() {
        // An empty list shows the no-data screen but still falls through to build an adapter with
        // zero pages. A single tag hides the tab strip while its tab is still added.
        if (this.tagList.size() == 0) {
            this.showNoDataFragment(R.id.hoishow_container, "暂时没有演出数据");
        } else if (this.tagList.size() == 1) {
            this.mTabLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < this.tagList.size(); ++i) {
            // Each tab carries the tag's keyword, and the same keyword selects the matching page's
            // data.
            this.mTabLayout.addTab(this.mTabLayout.newTab().setText(this.tagList.get(i).name).setTag(this.tagList.get(i).keyword));
        }
        // Uses the child fragment manager because the pages live inside this fragment.
        this.mPagerAdapter = new HoishowPageAdapter(this, this.getChildFragmentManager(), this.tagList);
        this.mHoishowViewPager.setAdapter(this.mPagerAdapter);
        ViewPagerAndTabLayoutBinder.bind(this.mHoishowViewPager, this.mTabLayout);
    }

    class HoishowPageAdapter extends FragmentPagerAdapter {
        /**
         * Built in the constructor with one page per tag, so index i matches tagList index i and
         * the tab order.
         */
        private Fragment[] subs;
        private List<Tag> tagList;

        public HoishowPageAdapter(HoishowFragment hoishowFragment, android.support.v4.app.FragmentManager fm, List<Tag> tagList) {
            super(fm);
            this.tagList = tagList;
            this.subs = new Fragment[tagList.size()];
            for (int i = 0; i < tagList.size(); ++i) {
                this.subs[i] = HoishowListFragment.getInStance(tagList.get(i).keyword);
            }

        }

        public int getCount() {
            return this.subs == null ? 0 : this.subs.length;
        }

        public Fragment getItem(int position) {
            return this.subs[position];
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter looks up fragments it has already added by this id and reuses
            // them instead of calling getItem, so the Tag's hashCode decides which page is reused.
            return this.tagList.get(position).hashCode();
        }
    }
}
