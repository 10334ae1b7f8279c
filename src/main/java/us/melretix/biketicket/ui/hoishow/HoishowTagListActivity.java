/*
 * Shows a swipeable set of tag pages for one show type, with a tab strip and a ticket overlay that
 * the toolbar's right button opens. Everything arrives through the intent built by start():
 * initData reads the start page, ticket type, title and tag list, then wires up the adapter, the
 * tabs and the title. The overlay is kept in ticketFragment, which both the toolbar click and the
 * back key check, so only one is added at a time and back closes it before leaving.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Tag;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.overlay.TicketDialogFragment;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowTagListActivity extends BaseActivity {
    @ViewInject(id = R.id.tab)
    private DividerTabLayout tabLayout;
    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;
    private TagPagerAdapter pagerAdapter;
    private TicketDialogFragment ticketFragment;
    private int position;
    private String ticketType;
    private String typeName;

    private List<Tag> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_list_tag);
        initToolBar();
        ViewInjector.inject(this);
        initData();
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        super.onToolBarRightViewClick(view);
        // A new overlay opens only when none is attached, so repeated taps do not stack copies.
        if (ticketFragment == null || !ticketFragment.isAdded()) {
            showFragment();
        }
    }

    @Override
    public void onBackPressed() {
        if (ticketFragment != null && ticketFragment.isAdded()) {
            ticketFragment.close();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each call builds a fresh overlay for the current ticketType and adds it on top of
     * R.id.layout.
     */
    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        ticketFragment = TicketDialogFragment
                .newInstance(ticketType);
        transaction.add(R.id.layout,
                ticketFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    private void initData() {
        position = getIntent().getIntExtra("position", 0);
        ticketType = getIntent().getStringExtra("ticket_type");
        typeName = getIntent().getStringExtra("type_name");
        tags = (List<Tag>) getIntent().getSerializableExtra("tag_list");
        // With 0 tags a no-data view is shown, but the empty adapter is still attached below. With
        // exactly 1 tag the tab strip is hidden, since there is nothing to switch to.
        if (tags.size() == 0) {
            showNoDataFragment(R.id.error_layout, "暂时没有演出数据");
        } else if (tags.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        pagerAdapter = new TagPagerAdapter(this, getSupportFragmentManager(), tags);
        viewPager.setAdapter(pagerAdapter);
        // more than three tags switch the tab layout to its second mode
        tabLayout.setupWithViewPager(viewPager, tags.size() > 3 ? 2 :1);
        // Opens at the page index passed by the caller, or 0 when the extra is missing.
        viewPager.setCurrentItem(position);
        mToolBarHelper.setTitleViewText(TextUtils.isEmpty(typeName)? "" : typeName);
    }

    /**
     * The tag list is cast to ArrayList so it can go into the intent as a Serializable. A caller
     * passing any other List type gets a ClassCastException here.
     */
    public static void start(BaseActivity activity, int position, String ticketType,
                             String typeName, List<Tag> tags) {
        Intent intent = new Intent(activity, HoishowTagListActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("ticket_type", ticketType);
        intent.putExtra("type_name", typeName);
        intent.putExtra("tag_list", (ArrayList<Tag>) tags);
        activity.startActivity(intent);
    }
}
