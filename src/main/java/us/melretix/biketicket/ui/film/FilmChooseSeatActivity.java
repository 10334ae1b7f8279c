/*
 * Lets the user pick up to four seats for one show and see the running price. onCreate reads the
 * show ID, film name, show time, play type, unit price and stage name from the intent. It then
 * configures the SeatChooseView, binds the title line and confirm button, and requests the seat
 * plan with the user's API token. The activity is the view's SeatChooseListener: each selection
 * change re-reads the whole selection and redraws the price line, the confirm text and one label
 * per seat. buildSeatSelection turns the chosen seats into a pipe-separated "row:column" string.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.SeatAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;
import us.melretix.henrytaro.view.SeatChooseView;

public class FilmChooseSeatActivity extends BaseActivity implements us.melretix.henrytaro.view.interfaces.SeatChooseListener {

    private static final String TAG = FilmChooseSeatActivity.class.getSimpleName();

    @ViewInject(id = R.id.seatChooseView)
    SeatChooseView seatChooseView;

    @ViewInject(id = R.id.show_time)
    private TextView showTimeView;

    @ViewInject(id=R.id.total_price)
    private TextView totalPriceView;

    @ViewInject(id = R.id.confirm_button)
    private TextView confirmButton;

    @ViewInject(id = R.id.seat_list)
    private LinearLayout seatListLayout;

    /**
     * 选座View绘图接口
     */
    us.melretix.henrytaro.draw.interfaces.SeatDrawInterface seatDrawInterface = null;
    /**
     * 选座View选座控制参数类接口
     */
    private us.melretix.henrytaro.params.interfaces.SeatConfig seatChoosingConfig = null;
    /**
     * 选座View座位样式控制参数接口
     */
    private us.melretix.henrytaro.params.interfaces.SeatDrawStyle seatTypeConfig = null;
    /**
     * 选座View舞台控制参数类接口
     */
    private us.melretix.henrytaro.params.interfaces.SeatTip stageView = null;

    /**
     * Taken from the "show_id" extra and sent with the seat-plan request.
     */
    String showId;
    private String filmName, playType;

    private long showTime;
    /**
     * Price per seat; when the "film_price" extra is missing it is 0, which makes every total 0.
     */
    private double filmPrice;

    /**
     * Cleared by resetSeats before each seat-plan request.
     */
    us.melretix.henrytaro.model.seat.SeatInfo seatPlan= null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_choose_seat);
        initToolBar();
        ViewInjector.inject(this);
        Intent intent = getIntent();
        showId = intent.getStringExtra("show_id");
        filmName = intent.getStringExtra("film_name");
        showTime = intent.getLongExtra("show_time", 0);
        playType = intent.getStringExtra("play_type");
        filmPrice = intent.getDoubleExtra("film_price", 0);
        String stageName = intent.getStringExtra("stage_name");
        mToolBarHelper.setTitleViewText(filmName);
        setupSeatChooseView(stageName);
        bindShowInfo();
        loadSeats();
    }

    private void setupSeatChooseView(String stageName) {
        // The limit of 4 is repeated in the onSelectLimitReached toast text, so the two must be
        // changed together.
        seatChooseView.setMostSeletedCount(4);
        seatChooseView.setISeatChooseEvent(this);
        seatDrawInterface = seatChooseView.getSeatDrawInterface();
        seatChoosingConfig = seatDrawInterface.getSeatConfig();
        // Turns off configuration and style settings; zoom and move are turned on, so the seat map
        // can be pinched and panned.
        seatChoosingConfig.setConfigEnabled(false);
        seatChoosingConfig.setZoomEnabled(true);
        seatTypeConfig = seatDrawInterface.getSeatDrawStyle();
        seatTypeConfig.setStyleEnabled(false);
        stageView = seatDrawInterface.getSeatTip();
        // The stage name from the intent becomes the tip text drawn on the seat map.
        stageView.setTipText(stageName);
        seatChoosingConfig.setMoveEnabled(true);
    }
    /**
     * Builds the show line as the timestamp in "yyyy-MM-dd  HH:mm" format (two spaces before the
     * time), then "   |   ", then the play type.
     */
    private String formatShowTitle(long timestamp, String playType) {
        return String.format("%s   |   %s", Formatter.formatTimestamp("yyyy-MM-dd  HH:mm", timestamp), playType);
    }

    /**
     * Resetting first clears any stale plan and summary while the new request is pending.
     */
    final void loadSeats() {
        resetSeats();
        SeatAPI.filmSeatRequest(mLocalUser.getApiToken(), showId, new SeatPlanCallback(this, mActivity));
    }

    private void resetSeats() {
        seatPlan = null;
        updateSeatSummary(false, null);
    }

    /**
     * With changed true the list must be non-null. For example, a unit price of 35.0 with 2 seats
     * gives a total of 70.0, shown as "￥ " + formatPrice(35.0) + " X 2 = " + formatPrice(70.0),
     * and the confirm text becomes the order label. With changed false, the price line hides, the
     * confirm text returns to the choose-seat prompt and the labels are cleared.
     */
    private void updateSeatSummary(boolean changed, List<us.melretix.henrytaro.model.seat.Seat> selectedSeats) {
        if(changed){
            totalPriceView.setVisibility(View.VISIBLE);
            double totalPrice = filmPrice * selectedSeats.size();
            String priceString = "￥ " +  Formatter.formatPrice(filmPrice) +" X "+ selectedSeats.size()+" = "+Formatter.formatPrice(totalPrice);
            totalPriceView.setText(priceString);
            confirmButton.setText(getString(R.string.order_button_text));
            showSeatLabels(selectedSeats);

        }else{

            totalPriceView.setVisibility(View.GONE);
            totalPriceView.setVisibility(View.GONE);
            confirmButton.setText(getString(R.string.choose_seat_scope));
            showSeatLabels(null);
        }
    }
    /**
     * Removes old labels before inflating new ones, one "<row>排<column>座" label per seat. A null
     * or empty list hides the label row.
     */
    private void showSeatLabels(List<us.melretix.henrytaro.model.seat.Seat> selectedSeats) {
        if (selectedSeats != null && !selectedSeats.isEmpty()) {
            seatListLayout.setVisibility(View.VISIBLE);
            seatListLayout.removeAllViews();
            for (us.melretix.henrytaro.model.seat.Seat seat : selectedSeats) {
                // Inflating against seatListLayout without attaching keeps its layout params;
                // addView then attaches the label.
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.seat_label, seatListLayout, false);
                textView.setText(String.format("%s排%s座", seat.getRow(), seat.getColumn()));
                seatListLayout.addView(textView);
            }
        } else {
            seatListLayout.setVisibility(View.GONE);
        }
    }

    private void bindShowInfo() {
        showTimeView.setText(formatShowTitle(showTime , playType));
        confirmButton.setOnClickListener(new ConfirmSeatsClickListener(this));
    }

    /**
     * Requires at least one seat, because the trailing separator is removed by index. For example,
     * seats (3,5) and (3,6) build "3:5|3:6|", which becomes "3:5|3:6".
     */
    final String buildSeatSelection(List<us.melretix.henrytaro.model.seat.Seat> selectedSeats) {
        StringBuilder builder = new StringBuilder();
        for (us.melretix.henrytaro.model.seat.Seat seat : selectedSeats) {
            builder.append(String.format("%s:%s|", seat.getRow(), seat.getColumn()));
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }


    @Override
    public void onSeatClick(us.melretix.henrytaro.model.base.BaseSeat seat) {

    }

    /**
     * Ignores the changed seats passed in and re-reads the full selection from the view, so the
     * summary always matches the view's state.
     */
    @Override
    public void onSelectedSeatsChanged(us.melretix.henrytaro.model.base.BaseSeat[] seats, boolean chosen) {
        List<us.melretix.henrytaro.model.seat.Seat> selectedSeats = seatChooseView.getSeletedSeats();
        if (selectedSeats != null && selectedSeats.size() > 0) {
            updateSeatSummary( true, selectedSeats);
        } else {
            updateSeatSummary(false, null);
        }

    }

    @Override
    public void onSeatMapStateChanged(boolean isCoupleSeat) {
        if(isCoupleSeat){
            Logger.debug(TAG, "情侣选座失败");
        }else{
            Logger.debug(TAG, "选座失败");
        }

    }

    /**
     * Only the regular-seat case shows a toast; reaching the couple-seat limit is only logged.
     */
    @Override
    public void onSelectLimitReached(boolean isCoupleSeat) {
        if (isCoupleSeat) {
            Logger.debug(TAG, "情侣座已选满");
        } else {
            Logger.debug(TAG, "普通座已选满");
            showShortToast(String.format("最多只能选择%d个座位", 4));
        }

    }

    @Override
    public void onDrawComplete() {

    }

}
