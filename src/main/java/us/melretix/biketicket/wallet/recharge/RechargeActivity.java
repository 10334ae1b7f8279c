/*
 * Hosts three recharge tabs (packages, gift card, other amount) in a ViewPager bound to a
 * TabLayout. onCreate adds the tabs in the same order as the pages of RechargeFragmentAdapter, so
 * each tab index matches its page index. onResume finishes the screen once the local user's
 * cancellation flag is set. When the screen was launched with type "giftcard", onResume also
 * switches to page 1 and posts the intent's "value" as a sticky GiftCardEvent.
 */
package us.melretix.biketicket.wallet.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.ViewPagerAndTabLayoutBinder;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class RechargeActivity extends BaseActivity {

    @ViewInject(R.id.tab_layout)
    private TabLayout mTablayout;

    @ViewInject(R.id.tab_pager)
    private ViewPager mViewpager;

    private static final String LogTag = RechargeActivity.class.getSimpleName();

    private PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_fragment_layout);
        initToolBar();
        ViewUtils.inject(this);
        mToolBarHelper.setTitleViewText("充值");
        mTablayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTablayout.addTab(mTablayout.newTab().setText("充值套餐"));
        mTablayout.addTab(mTablayout.newTab().setText("礼品卡"));
        mTablayout.addTab(mTablayout.newTab().setText("其他金额"));
        mPagerAdapter = new RechargeFragmentAdapter(this, getSupportFragmentManager());
        mViewpager.setAdapter(mPagerAdapter);

        // Binding keeps swipes and tab taps in step, which relies on the tabs above staying in the
        // adapter's page order.
        ViewPagerAndTabLayoutBinder.bind(mViewpager, mTablayout);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // GiftCardDetailActivity sets this flag after a successful gift card exchange.
        if (mLocalUser.isCancellation()) {
            finish();
        }
        Intent intent = getIntent();

        // TextUtils.isEmpty treats a missing extra as empty, so equalsIgnoreCase below never runs
        // on null.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            if (intent.getStringExtra("type").equalsIgnoreCase("giftcard")) {
                mViewpager.setCurrentItem(1, true);
                mTablayout.getTabAt(1).select();
                // A sticky post is kept, so a subscriber that registers after this call still
                // receives it. The intent does not change, so this repeats on every resume while
                // the extra is present.
                EventBus.getDefault().postSticky(new GiftCardEvent(getIntent().getStringExtra("value")));
            }
        }
    }
}
