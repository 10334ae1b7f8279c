/*
 * Screen where a user picks a seating area and a ticket count for a show, then submits an order.
 * onCreate wires the views, and loadData fetches the show; PreOrderResponseHandler passes the
 * result to setupViewsByHoishow, which fills the grid and selects the first area. The
 * package-private fields below are shared state that the adapter and click listeners read and
 * write directly.
 */
package us.melretix.biketicket.hoishow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Area;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;
import us.melretix.biketicket.views.ExpandableHeightGridView;

public class HoishowChooseAreaActivity extends BaseActivity {
    private static final String TAG = HoishowChooseAreaActivity.class.getSimpleName();

    @ViewInject(R.id.choose_area_layout)
    private RelativeLayout chooseAreaLayout;

    @ViewInject(R.id.stadium_view)
    private PhotoView stadiumView;

    @ViewInject(R.id.show_time_view)
    private TextView showTimeTextView;

    @ViewInject(R.id.grid_view)
    private ExpandableHeightGridView areaGridView;
    private AreaGridViewAdapter areaGridViewAdapter;

    @ViewInject(R.id.reduce_ticket)
    ImageButton reduceTicketButton;

    @ViewInject(R.id.ticket_count)
    TextView ticketCountTextView;

    @ViewInject(R.id.increase_ticket)
    ImageButton increaseTicketButton;

    @ViewInject(R.id.area_left_ticket_count)
    TextView areaLeftTicketCountTextView;

    @ViewInject(R.id.submit_order_button)
    CustomFButton areaSubmitOrderButton;

    /**
     * Replaced wholesale by setupViewsByHoishow; because the adapter reads this field on every
     * call, it must be reassigned before notifying.
     */
    List<Area> areaList = new ArrayList<Area>();

    String hoishowId;

    /**
     * Zero when nothing is selected or the area is sold out; otherwise it starts at 1 and rises
     * only while below both leftSeats and 5.
     */
    int ticketCount = 0;

    /**
     * Null until an area is checked and again after it is unchecked.
     */
    Area selectedArea;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoishow_choose_area_activity);
        initToolBar();
        // Views must be inflated before injection fills the annotated fields, and setupViews
        // dereferences those fields.
        ViewUtils.inject(this);
        setupViews();
        hoishowId = getIntent().getStringExtra("id");
        loadData(hoishowId);
    }

    final void loadData(String hoishowId) {
        showProgressDialog("正在努力加载");
        HoishowAPI.hoishowPreOrder(hoishowId, new PreOrderResponseHandler(this, hoishowId));
    }

    private void setupViews() {
        areaGridViewAdapter = new AreaGridViewAdapter(this);
        areaGridView.setExpanded(true);
        areaGridView.setFocusable(false);
        areaGridView.setAdapter(areaGridViewAdapter);

        reduceTicketButton.setOnClickListener(new ReduceTicketListener(this));

        increaseTicketButton.setOnClickListener(new IncreaseTicketListener(this));

        areaSubmitOrderButton.setOnClickListener(new SubmitOrderListener(this));
    }

    final void setupViewsByHoishow(Hoishow hoishow) {
        chooseAreaLayout.setVisibility(View.VISIBLE);
        mToolBarHelper.setTitleViewText(hoishow.stadium.name);

        ImageLoader.getInstance().displayImage(hoishow.stadiumMap, stadiumView);
        showTimeTextView.setText(Formatter.formatShortDateTime(hoishow.showTime));
        areaList = hoishow.areas;
        areaGridViewAdapter.notifyDataSetChanged();
        if (!areaList.isEmpty()) {
            // Preselects the first area so a count and price show at once; an empty list leaves
            // nothing selected.
            areaGridViewAdapter.selectedArea(areaList.get(0).id);
        }
    }
}
