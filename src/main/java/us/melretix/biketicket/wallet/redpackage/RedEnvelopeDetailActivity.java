/*
 * Shows received and sent red packets on two swipeable pages with matching tabs. onCreate sets the
 * layout and toolbar, then injects the annotated views before setupViews reads them.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.ViewPagerAndTabLayoutBinder;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class RedEnvelopeDetailActivity extends BaseActivity {
    @ViewInject(R.id.layout_tab)
    private TabLayout mTablayout;
    @ViewInject(R.id.layout_view_paper)
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_detail);
        initToolBar();
        // This must run before setupViews, which uses mTablayout and mViewPager.
        ViewUtils.inject(RedEnvelopeDetailActivity.this);
        setupViews();
    }

    private void setupViews() {
        mToolBarHelper.setTitleViewText("红包明细");

        mViewPager.setAdapter(new RedPageAdapter(this, getSupportFragmentManager()));
        mTablayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Tabs are added in the same order as the pages in RedPageAdapter ("in" first, "out"
        // second), so the binder pairs tab i with page i.
        mTablayout.addTab(mTablayout.newTab().setText(R.string.red_format_in));
        mTablayout.addTab(mTablayout.newTab().setText(R.string.red_format_out));
        ViewPagerAndTabLayoutBinder.bind(mViewPager, mTablayout);

    }
}
