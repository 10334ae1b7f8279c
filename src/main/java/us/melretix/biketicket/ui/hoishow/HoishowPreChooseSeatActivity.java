package us.melretix.biketicket.ui.hoishow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderApi;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.model.Performance;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.utils.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowPreChooseSeatActivity extends BaseActivity {
    Hoishow hoishow;
    @ViewInject(id = R.id.performance_pager)
    private ViewPager viewPager;
    @ViewInject(id = R.id.tab_layout)
    private DividerTabLayout tabLayout;
    private List<Performance> performances = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private PerformancePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_pre_choose_seat);
        setupToolbar();
        ViewInjector.inject(this);
        initViews();
        loadPerformances(getIntent().getExtras().getString(""));
    }

    private void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (session.needRefresh()) {
            finish();
        }
    }

    final void loadPerformances(String id) {
        showLoadingView();
        OrderApi.getHoishow(id, new HoishowLoadCallback(this, id));
    }

    final void showPerformances() {
        if (hoishow.performances != null && hoishow.performances.size() > 0) {
            toolbarHelper.setTitle(hoishow.stadium.name);
            performances = hoishow.performances;
            for (int i = 0; i < performances.size(); i++) {
                fragments.add(AreaMapFragment.newInstance(performances.get(i).areasMapUrl, hoishow.id));
            }
            pagerAdapter = new PerformancePagerAdapter(
                    getSupportFragmentManager(), performances, fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager, 3);
        } else {
            showToast(getString(R.string.no_ticket_hint));
            finish();
        }
    }
}
