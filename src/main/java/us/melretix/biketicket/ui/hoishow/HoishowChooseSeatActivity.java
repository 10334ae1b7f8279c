/*
 * Shows a seat map for one show area and lets the user pick up to five seats, keeping a selected
 * list, a price label and a ticket list in step with each pick. onCreate injects the views.
 * initViews then reads the show id, area id and area name from the Intent, and loadSeats sends the
 * seat request with LoadSeatsCallback. Each seat tap arrives in onSeatClick, which updates
 * selectedSeats and the TicketsAdapter together and then recomputes the price. The seat view's
 * onSelectedSeatsChanged toggles the bottom bar. The checkbox slides the ticket panel in or out,
 * and buildSeatsParam turns selectedSeats into the seatsParam string.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.SeatAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.hoishow.TicketsAdapter;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;
import us.melretix.henrytaro.draw.interfaces.SeatDrawInterface;
import us.melretix.henrytaro.model.base.BaseSeat;
import us.melretix.henrytaro.model.seat.Seat;
import us.melretix.henrytaro.model.seat.SeatInfo;
import us.melretix.henrytaro.params.interfaces.SeatConfig;
import us.melretix.henrytaro.params.interfaces.SeatDrawStyle;
import us.melretix.henrytaro.params.interfaces.SeatTip;
import us.melretix.henrytaro.view.SeatChooseView;
import us.melretix.henrytaro.view.interfaces.SeatChooseListener;

public class HoishowChooseSeatActivity extends BaseActivity implements
        SeatChooseListener {
    private static final String TAG = HoishowChooseSeatActivity.class.getSimpleName();

    @ViewInject(id = R.id.rootLayout)
    RelativeLayout rootLayout;

    @ViewInject(id = R.id.seat_choose_view)
    SeatChooseView seatChooseView;

    @ViewInject(id = R.id.empty_hint)
    private TextView emptyHint;

    @ViewInject(id = R.id.bottom_bar)
    private LinearLayout bottomBar;

    @ViewInject(id = R.id.seat_price_text)
    private TextView priceText;

    @ViewInject(id = R.id.check_box)
    private CheckBox checkBox;

    @ViewInject(id = R.id.seat_panel)
    LinearLayout seatPanel;

    @ViewInject(id = R.id.seat_recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(id = R.id.confirm_button)
    private CustomFButton confirmButton;

    /**
     * 选中的座位
     */
    List<Seat> selectedSeats = new ArrayList<Seat>();
    /**
     * 演出ID
     */
    String showId;
    /**
     * 区域ID
     */
    String areaId;

    /**
     * 座位画图与交互接口对象
     */
    SeatDrawInterface seatDrawInterface;
    /**
     * 座位画图样式
     */
    private SeatDrawStyle seatDrawStyle;

    private SeatConfig seatConfig;
    /**
     * 座位画图相关的提示信息构建接口
     */
    private SeatTip seatTip;
    /**
     * 座位实体类
     */
    SeatInfo seatInfo;

    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Filled only by buildSeatsParam from selectedSeats, so it is out of date after a selection
     * change until that method runs again.
     */
    String seatsParam;
    private LinearLayoutManager layoutManager;
    /**
     * Receives the same add and remove calls as selectedSeats in onSeatClick, so its rows match
     * the list.
     */
    TicketsAdapter ticketAdapter;
    private String areaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_seats);
        initToolBar();
        // Injection must follow setContentView so the annotated ids resolve, and must come before
        // initViews, which uses the injected views.
        ViewInjector.inject(this);
        initViews();
        // Must run after initViews, because showId and areaId are only filled there.
        loadSeats(mLocalUser.getApiToken(), showId, areaId);
    }

    private void initViews() {
        Intent i = getIntent();
        showId = i.getStringExtra("id");
        areaId = i.getStringExtra("area_id");
        areaName = i.getStringExtra("area_name");
        // Caps the seat view at five picks. The size check in onSeatClick and the toast in
        // onSelectLimitReached use the same limit of five.
        seatChooseView.setMostSeletedCount(5);
        // 设置最大选择数
        seatChooseView.setISeatChooseEvent(this);
        // 设置座位选择监听器
        seatDrawInterface = seatChooseView.getSeatDrawInterface();
        seatDrawStyle = seatDrawInterface.getSeatDrawStyle();
        seatConfig = seatDrawInterface.getSeatConfig();
        seatConfig.setConfigEnabled(false);
        seatTip = seatDrawInterface.getSeatTip();
        seatTip.setTipText(getString(R.string.please_choose_seat));
        seatDrawStyle.setStyleEnabled(true);
        mToolBarHelper.setTitleViewText(getString(R.string.title_seat_choose));
        showAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_bottom);

        confirmButton.setOnClickListener(new ConfirmSeatsClickListener(this));

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked slides the ticket panel in. Unchecked slides it out and hides it once
                // the animation ends.
                if (isChecked) {
                    showSeatPanel();
                } else {
                    hideSeatPanel();
                }
            }
        });

        // The adapter gets the area name for its rows, and its item clicks go to
        // SelectedSeatListener, which holds this activity.
        ticketAdapter = new TicketsAdapter(this, areaName);
        ticketAdapter.setOnItemClickListener(new SelectedSeatListener(this));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(ticketAdapter);
    }

    /**
     * 生成选中的座位的参数
     */
    final void buildSeatsParam() {
        // Each seat becomes areaName|areaId:row:column:price|price|seatName, and entries are
        // joined by commas. For example, area A with id 12 and a seat at row 3, column 7 named N
        // with price p gives A|12:3:7:p|p|N.
        StringBuilder sb = new StringBuilder();
        for (Seat seat : selectedSeats) {
            sb.append(areaName + "|" + areaId + ":" + seat.getRowNumber() + ":"
                    + seat.getColumnNumber() + ":" + seat.getSeatPrice() + "|"
                    + seat.getSeatPrice() + "|" + seat.getmSeatName() + ",");
        }
        seatsParam = sb.toString();
        // Drops the comma after the last entry. With no seats selected the string stays empty.
        if (seatsParam.endsWith(",")) {
            seatsParam = seatsParam.substring(0, seatsParam.length() - 1);
        }
    }

    private void loadSeats(String token, String showId, String areaId) {
        showProgressFragment();
        // The progress fragment is shown before the request is sent, and the callback is handed
        // this activity.
        SeatAPI.showSeatRequest(token, showId, areaId, new LoadSeatsCallback(this));
    }

    final void hideSeatPanel() {
        // The panel is set GONE only in onAnimationEnd, so the slide-out plays before the panel
        // disappears.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                seatPanel.setVisibility(View.GONE);
            }
        });
        seatPanel.startAnimation(hideAnimation);
    }

    final void showSeatPanel() {
        // Visibility is set before the animation starts, because a GONE panel would not draw the
        // slide-in.
        showAnimation.setAnimationListener(null);
        seatPanel.setVisibility(View.VISIBLE);
        seatPanel.startAnimation(showAnimation);
    }

    @Override
    public void onSeatClick(BaseSeat baseSeat) {
        Seat seat = (Seat) baseSeat;

        // If isChosen() returns 0 the tap is ignored. If it returns 1 the seat is removed from
        // both the list and the adapter. Any other value adds the seat only while at most 4 are
        // held, so with 4 held a fifth is added and with 5 held the tap is skipped.
        if (seat.isChosen() == 0)

            return;

        else if (seat.isChosen() == 1) /* 取消选择 */

        {
            selectedSeats.remove(seat);
            ticketAdapter.removeSeat(seat);
        } else if (selectedSeats.size() <= 4) /* 选择座位 */

        {
            selectedSeats.add(seat);
            ticketAdapter.addSeat(seat);
        }

        // Runs on every tap that is not ignored, including a skipped add, so the label follows
        // selectedSeats.
        updatePrice();

    }

    @Override
    public void onSelectedSeatsChanged(BaseSeat[] seats, boolean state) {

        // Ignores its arguments and checks the size of selectedSeats instead. Any selected seat
        // shows the bottom bar and hides the empty hint; none does the reverse.
        if (selectedSeats.size() > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    final void updatePrice() {
        // Sums the prices as a float. For example, seats at 180 and 280 give 460, and the label
        // reads ￥, then the formatted 460, then (2).
        float price = 0;
        for (Seat seat : selectedSeats) {
            price += seat.getSeatPrice();
        }

        priceText.setText("￥" + Formatter.formatPrice(price) + "(" + selectedSeats.size()
                + ")");

    }

    @Override
    public void onDrawComplete() {
    }

    @Override
    public void onSeatMapStateChanged(boolean state) {

    }

    @Override
    public void onSelectLimitReached(boolean state) {
        // The count in the message is fixed at 5, matching setMostSeletedCount(5) in initViews.
        showShortToast(String.format("最多只能选择%d个座位", 5));
    }

}
