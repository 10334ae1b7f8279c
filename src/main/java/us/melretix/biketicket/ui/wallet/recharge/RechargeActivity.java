/*
 * Hosts the recharge screen: a tab strip bound to a ViewPager whose pages come from
 * RechargeFragmentAdapter. Each time the screen resumes, it finishes if the local user is flagged
 * as cancelled. When it was launched with a "type" extra equal to "giftcard" in any letter case,
 * it moves to the second page and posts the "value" extra as a sticky GiftCardEvent.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;
import us.melretix.biketicket.wallet.recharge.GiftCardEvent;
import us.melretix.biketicket.wallet.recharge.RechargeFragmentAdapter;

public class RechargeActivity extends BaseActivity {
    private static final String TAG = RechargeActivity.class.getSimpleName();
    @ViewInject(R.id.tabLayout)
    private DividerTabLayout tabLayout;
    @ViewInject(R.id.pager)
    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initToolBar();
        ViewInjector.inject(this);
        mToolBarHelper.setTitleViewText("");
        pagerAdapter = new RechargeFragmentAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalUser.isCancellation()) {
            finish();
        }
        Intent intent = getIntent();
        // TextUtils.isEmpty screens out a missing extra, so equalsIgnoreCase is never called on
        // null; "GiftCard" and "giftcard" both match.
        if (!TextUtils.isEmpty(intent.getStringExtra("type")) && intent.getStringExtra("type").equalsIgnoreCase("giftcard")) {
            viewPager.setCurrentItem(1, true);
            tabLayout.setCurrentItem(1);
            // EventBus keeps a sticky event, so a subscriber that registers after this post still
            // receives it. Because the check sits in onResume, the event is posted again on every
            // resume while the Intent is unchanged.
            EventBus.getDefault().postSticky(new GiftCardEvent(getIntent().getStringExtra("value")));
        }
    }
}
