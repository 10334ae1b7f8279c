/*
 * Loads a Hoishow show by id and lets the user browse its performances, one
 * HoishowChooseAreaFragment per performance in a ViewPager with a tab strip and a stadium map
 * above. onCreate reads the "id" extra, wires the page and buy listeners, then starts
 * HoishowAPI.hoishowPreOrder behind a progress dialog. bindHoishow builds the pages from the
 * returned data. The chosen area and its index, the selected performance position and the ticket
 * count are held in fields set through public methods, and getBuyButton exposes the buy button.
 */
package us.melretix.biketicket.ui.hoishow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.hoishow.HoishowChooseAreaFragment;
import us.melretix.biketicket.hoishow.HoishowEventPagerAdapter;
import us.melretix.biketicket.model.Area;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.model.Performance;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

/**
 * Hoishow购票界面
 */
@SuppressWarnings({"ALL", "CanBeFinal"})
public class HoishowChooseAreaActivity extends BaseActivity {
    private static final String TAG = HoishowChooseAreaActivity.class.getSimpleName();

    @ViewInject(R.id.hoishow_choose_area_tab_layout)
    DividerTabLayout tabLayout;

    @ViewInject(R.id.hoishow_top)
    private RelativeLayout topLayout;

    @ViewInject(R.id.quick_reply_select_paster_detail_paster)
    private PhotoView stadiumMapView;

    @ViewInject(R.id.hoishow_choose_area_pager)
    private ViewPager viewPager;


    @ViewInject(R.id.hoishow_buy_button)
    private CustomFButton buyButton;

    String hoishowId;

    Area area;
    int areaIndex;
    int ticketCount;

    //选中的场次
    int selectedPosition = 0;

    private List<Performance> performances = new ArrayList<>();

    HoishowEventPagerAdapter pagerAdapter;
    // Fragments are appended in performance order, so list index i matches performances index i
    // and the index passed to getInstance.
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_choose_area);
        initToolBar();
        ViewInjector.inject(this);
        hoishowId = getIntent().getStringExtra("id");
        initViews();
        loadHoishow(hoishowId);
    }

    private void initViews() {
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        buyButton.setOnClickListener(new BuyClickListener(this));


    }

    final void loadHoishow(String hoishowId) {
        showProgressDialog("");
        // The callback receives the id as well as this activity.
        HoishowAPI.hoishowPreOrder(hoishowId, new PerformanceLoadCallback(this, hoishowId));
    }

    final void bindHoishow(Hoishow hoishow) {
        topLayout.setVisibility(View.VISIBLE);
        mToolBarHelper.setTitleViewText(hoishow.stadium.name);
        // A null or empty performance list shows the empty-ticket toast and closes the screen, so
        // no pager is built.
        if (hoishow.performances != null && hoishow.performances.size() > 0) {
            performances = hoishow.performances;

            for (int i = 0; i < performances.size(); i++) {
                Performance p = performances.get(i);

                HoishowChooseAreaFragment fragment = HoishowChooseAreaFragment.getInstance(p, i);
                fragment.setParentViewpager(viewPager);
                fragments.add(fragment);
            }

            // The adapter receives both the performances and their matching fragments.
            pagerAdapter = new HoishowEventPagerAdapter(getResources(), getSupportFragmentManager(), performances, fragments);

            // With an empty stadiumMap URL nothing is loaded and the view keeps its background;
            // otherwise the background is cleared right after the image request, which ImageLoader
            // completes asynchronously.
            if (!TextUtils.isEmpty(hoishow.stadiumMap)) {
                ImageLoader.getInstance().displayImage(hoishow.stadiumMap, stadiumMapView);
                stadiumMapView.setBackgroundDrawable(null);
            }

            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager, 3);
        } else {
            showShortToast(getString(R.string.hoishow_ticket_empty));
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setArea(Area area, int areaIndex) {
        this.area = area;
        this.areaIndex = areaIndex;
    }

    public CustomFButton getBuyButton() {
        return buyButton;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void updateTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }
}
