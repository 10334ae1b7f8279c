/*
 * Loads a show's pre-order data by the "id" extra and shows one tab per performance, each holding
 * a web view fragment for that performance's area map. HoishowLoadCallback is built with this
 * activity and the id, and showPerformances builds the fragments and pager adapter from the
 * hoishow field, which must be set before it runs.
 */
package us.melretix.biketicket.ui.hoishow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.hoishow.HoishowEventPagerAdapter;
import us.melretix.biketicket.hoishow.HoishowWebViewFragment;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.model.Performance;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowPreChooseSeatActivity extends BaseActivity {
    Hoishow hoishow;
    @ViewInject(id = R.id.performance_pager)
    private ViewPager viewPager;
    @ViewInject(id = R.id.tab_layout)
    private DividerTabLayout tabLayout;
    private List<Performance> performances = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private HoishowEventPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_pre_choose_seat);
        initToolBar();
        ViewInjector.inject(this);
        initViews();
        // Needs intent extras to be present; getExtras() is dereferenced directly.
        loadPerformances(getIntent().getExtras().getString("id"));
    }

    private void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is set by the order payment screen after payment or when the order has
        // expired, so returning here closes this screen as well.
        if (mLocalUser.isCancellation()) {
            finish();
        }
    }

    final void loadPerformances(String id) {
        showProgressDialog("");
        HoishowAPI.hoishowPreOrder(id, new HoishowLoadCallback(this, id));
    }

    final void showPerformances() {
        // A show with no performances gets a no-ticket toast and this screen closes.
        if (hoishow.performances != null && hoishow.performances.size() > 0) {
            mToolBarHelper.setTitleViewText(hoishow.stadium.name);
            performances = hoishow.performances;
            for (int i = 0; i < performances.size(); i++) {
                // Fragments are added in the same order as performances, so tab index i shows the
                // area map of performance i.
                fragments.add(HoishowWebViewFragment.getInstance(performances.get(i).areasMapUrl, hoishow.id));
            }
            pagerAdapter = new HoishowEventPagerAdapter(getResources(),
                    getSupportFragmentManager(), performances, fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager, 3);
        } else {
            showShortToast(getString(R.string.no_ticket_hint));
            finish();
        }
    }
}
