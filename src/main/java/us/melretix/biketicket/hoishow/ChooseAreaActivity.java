/*
 * Lets the user choose an area of a show and order tickets for it. The show is fetched with
 * HoishowAPI.hoishowPreOrder and its areas fill a grid. hoishow.seatType picks one of two flows.
 * For "SELECTED", the user checks one area and sets a ticket count with the plus and minus
 * buttons. For "SELECTABLE", each area tap opens ChooseSeatActivity, and the seat string it
 * returns is parsed into Cart items kept in both cartMap and TicketAdapter's list. Both submit
 * buttons share one listener that sends HoishowAPI.createOrder and then opens the payment screen;
 * the adapters and listeners write straight into this activity's fields.
 */
package us.melretix.biketicket.hoishow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Area;
import us.melretix.biketicket.model.Cart;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;
import us.melretix.biketicket.views.ExpandableHeightGridView;

public class ChooseAreaActivity extends BaseActivity {
    private final static String TAG = ChooseAreaActivity.class.getSimpleName();
    /**
     * Request code for ChooseSeatActivity; onActivityResult handles a result only when it carries
     * this code.
     */
    final static int SELECT_CREATE_ORDER = 0x1001;

    @ViewInject(R.id.choose_area)
    private RelativeLayout chooseAreaLayout;
    @ViewInject(R.id.stadium_map)
    private PhotoView stadiumView;
    @ViewInject(R.id.showtime)
    private TextView showTimeTextView;
    @ViewInject(R.id.area_grid_list)
    private ExpandableHeightGridView areaGridView;
    private AreaGridViewAdapter areaGridViewAdapter;
    @ViewInject(R.id.button_layout)
    LinearLayout buttonLayout;
    @ViewInject(R.id.area_count_layout)
    private LinearLayout ticketCountLayout;
    @ViewInject(R.id.area_ticket_reduce)
    ImageButton reduceTicketButton;
    @ViewInject(R.id.area_ticket_count)
    TextView ticketCountTextView;
    @ViewInject(R.id.area_ticket_increase)
    ImageButton increaseTicketButton;
    @ViewInject(R.id.area_i_leave_left_ticket_count)
    TextView areaLeftTicketCountTextView;
    @ViewInject(R.id.area_submit_order_button)
    CustomFButton areaSubmitOrderButton;
    //座位信息
    @ViewInject(R.id.price)
    CheckBox ticketPriceCheckBox;
    @ViewInject(R.id.show_price_text)
    TextView ticketPriceTextView;
    @ViewInject(R.id.tickets_layout)
    LinearLayout ticketsLayout;
    @ViewInject(R.id.seat_list)
    private RecyclerView ticketRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private TicketAdapter ticketAdapter;
    @ViewInject(R.id.seat_submit_order_button)
    private CustomFButton seatSubmitOrderButton;
    //演出
    Hoishow hoishow;
    //演出id;
    String hoishowId;
    //区域点击后的订单
    public Map<String, List<Cart>> cartMap = new HashMap<>();
    //area的各种动画
    private Animation animationUp;
    private Animation animationDown;

    /**
     * Ticket count in the "SELECTED" flow: 0 with no area or a sold-out area, otherwise kept by
     * the plus and minus buttons between 1 and the smaller of 5 and leftSeats.
     */
    int ticketCount = 0;
    /**
     * Set by AreaGridViewAdapter.selectedArea and cleared by unSelectedArea; null means no area is
     * chosen, which the plus button and the submit listener refuse.
     */
    Area selectedArea;
    /**
     * Replaced by hoishow.areas when data loads; the grid adapter reads this list directly, so the
     * adapter must be notified after each change.
     */
    List<Area> areaList = new ArrayList<>();
    /**
     * Built only inside the submit listener and reset in both API callbacks, so each submit starts
     * from an empty string instead of appending to earlier seats.
     */
    String checked_seats = "";
    /**
     * Becomes true as soon as one area is not sold out; it stays false if the area list is null.
     */
    private boolean canBuy = false;

    /**
     * Wires the adapters, animations and click handlers; it uses the injected views, so onCreate
     * calls it after ViewUtils.inject.
     */
    private void setupViews() {
        areaGridViewAdapter = new AreaGridViewAdapter();
        areaGridView.setExpanded(true);
        areaGridView.setFocusable(false);
        areaGridView.setAdapter(areaGridViewAdapter);

        layoutManager = new LinearLayoutManager(this);
        ticketRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created here but is set on the RecyclerView only in onActivityResult,
        // after the first seat result arrives.
        ticketAdapter = new TicketAdapter(this,this);

        //动画初始化
        animationUp = AnimationUtils.loadAnimation(this, R.anim.tickets_layout_up);
        animationDown = AnimationUtils.loadAnimation(this, R.anim.tickets_layout_down);

        ticketPriceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility decides the toggle; the panel becomes GONE only at the end of the
                // down animation, so a tap during the slide-out still sees VISIBLE.
                if (ticketsLayout.getVisibility() == View.VISIBLE) {
                    downTicketLayout();
                } else {
                    upTicketLayout();
                }
            }
        });

        // The checkbox drives the same panel; TicketAdapter.deleteItem unchecks it when the last
        // seat is removed, which runs this listener.
        ticketPriceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    upTicketLayout();
                } else {
                    downTicketLayout();
                }
            }
        });

        reduceTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1. The plus button is re-enabled because it may have
                // been disabled at the limit of 5. Example: 3 tickets at price 80 → tap → 2 and a
                // label of 160.00.
                if (ticketCount > 1) {
                    increaseTicketButton.setEnabled(true);
                    ticketCount--;
                    ticketCountTextView.setText(ticketCount + "");
                    if (selectedArea != null) {
                        float price = selectedArea.price * ticketCount;
                        areaSubmitOrderButton.setText(String.format("下单（￥%.2f）", price));
                    }
                }
            }
        });
        increaseTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button needs an area; at leftSeats it silently does nothing. At 5 it
                // disables itself and shows a toast. Example: leftSeats 10, count 5 → disabled;
                // leftSeats 3, count 3 → no change.
                if (selectedArea == null) {
                    showShortToast("请选择区域");
                } else if (ticketCount < selectedArea.leftSeats) {
                    if (ticketCount >= 5) {
                        increaseTicketButton.setEnabled(false);
                        showShortToast("单个用户一次最多只能买5张票");
                    } else {
                        ticketCount++;
                        ticketCountTextView.setText(ticketCount + "");
                        if (selectedArea != null) {
                            float price = selectedArea.price * ticketCount;
                            areaSubmitOrderButton.setText(String.format("下单（￥%.2f）", price));
                        }
                    }
                }
            }
        });
        // One listener serves both submit buttons; the seat type decides whether area id and count
        // or a seat string is sent.
        View.OnClickListener submitOrderListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordering needs a logged-in user; otherwise the login screen opens and nothing is
                // sent.
                if (!isLogined()) {
                    startActivity(new Intent(ChooseAreaActivity.this, LoginActivity.class));
                    return;
                }
                String areaString = "";
                // Each cart becomes areaName|seatId|price|seatName plus a trailing comma, e.g.
                // "A|12|80.0|R1,". areaString stays empty in this flow, and ticketCount is sent as
                // it stands.
                if ("SELECTABLE".equals(hoishow.seatType)) {
                    for (List<Cart> tickets: cartMap.values()) {
                        for(Cart cart : tickets){
                            checked_seats = checked_seats + cart.areaName + "|" + cart.seatId + "|" + cart.price + "|" + cart.seatName + ",";
                        }
                    }
                    if (TextUtils.isEmpty(checked_seats)) {
                        showShortToast("请选择座位");
                        return;
                    }
                } else {
                    if (selectedArea == null) {
                        showShortToast("请选择区域");
                        return;
                    }
                    areaString = selectedArea.id;
                }
                showProgressDialog(getString(R.string.loading));
                // The token and mobile come from the logged-in user; mActivity is passed to the
                // response handler.
                HoishowAPI.createOrder(mLocalUser.getApiToken(), mLocalUser.getMobile(), hoishowId, areaString, ticketCount, checked_seats, new RestResponseHandler(mActivity) {
                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        dismissProgressDialog();
                        // Cleared on failure as well, so a retry rebuilds the seat string from
                        // cartMap rather than doubling it.
                        checked_seats = "";
                        if (statusCode == 0) {
                            showShortToast("网络请求失败，请重试!");
                        } else {
                            showErrorToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        dismissProgressDialog();
                        checked_seats = "";
                        // The response JSON is parsed into HoishowOrder and handed to the payment
                        // screen; finish removes this screen from the back stack.
                        HoishowOrder order = (new Gson()).fromJson(response, HoishowOrder.class);
                        Intent intent = new Intent(ChooseAreaActivity.this, HoishowOrderPaymentActivity.class);
                        intent.putExtra("order", order);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        };
        areaSubmitOrderButton.setOnClickListener(submitOrderListener);
        seatSubmitOrderButton.setOnClickListener(submitOrderListener);
    }

    /**
     * 根据hoishow加载Views;
     * @param hoishow
     */
    final void setupViewsByHoishow(Hoishow hoishow) {
        // Shows the hidden layout and fills the title, stadium map and show time from the loaded
        // show.
        chooseAreaLayout.setVisibility(View.VISIBLE);
        mToolBarHelper.setTitleViewText(hoishow.stadium.name);
        ImageLoader.getInstance().displayImage(hoishow.stadiumMap, stadiumView);

        showTimeTextView.setText(Formatter.formatShortDateTime(hoishow.showTime));
        //展示选座区域图
        areaList = hoishow.areas;
        // getView reads activity.hoishow.seatType, so loadData stores the hoishow field before
        // calling this method.
        areaGridViewAdapter.notifyDataSetChanged();
        // In "SELECTED" mode the first area is preselected, which also sets ticketCount to 1 and
        // the price label.
        if ("SELECTED".equals(hoishow.seatType)) {
            areaGridViewAdapter.selectedArea(areaList.get(0).id);
        }
        // Seat-picking mode has no count controls; the seat submit button is disabled when every
        // area is sold out.
        if ("SELECTABLE".equals(hoishow.seatType)) {
            ticketCountLayout.setVisibility(View.GONE);
            if (hoishow.areas != null) {
                for (Area area: hoishow.areas) {
                    if (area.isSoldOut == false) {
                        canBuy = true;
                        break;
                    }
                }
            }
            if (canBuy == false) {
                seatSubmitOrderButton.setText("已售罄");
                seatSubmitOrderButton.setBackgroundColor(getResources().getColor(R.color.material_grey_400));
                seatSubmitOrderButton.setEnabled(false);
            }

        }
    }

    //显示区域详情
    final void upTicketLayout() {
        animationUp.setAnimationListener(null);
        // The panel is shown at once and then animates in; hiding works the other way round and
        // waits for the animation to end.
        ticketsLayout.setVisibility(View.VISIBLE);
        ticketsLayout.startAnimation(animationUp);
    }
    //隐藏区域
    final void downTicketLayout() {
        // GONE is set in onAnimationEnd so the panel stays visible while it slides out.
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ticketsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ticketsLayout.startAnimation(animationDown);
    }

    /**
     * 根据hoishowId加载演出和座位信息;
     * @param hoishowId 演出id
     */
    final void loadData(final String hoishowId) {
        // A progress fragment covers the screen until the request ends; on failure a retry
        // fragment replaces it.
        showProgressFragment(getString(R.string.loading));
        HoishowAPI.hoishowPreOrder(hoishowId, new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                removeProgressFragment();
                showRetryFragment(new RetryFragment.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showProgressFragment(getString(R.string.loading));
                        // A retry shows progress for 200 ms, removes it, then calls loadData
                        // again, which shows its own progress fragment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeProgressFragment();
                                loadData(hoishowId);
                            }
                        }, 200);
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();
                Hoishow hoishow = (new Gson()).fromJson(response.toString(), Hoishow.class);
                // Stored before setupViewsByHoishow, because getView, onResume and the submit
                // listener all read this field.
                ChooseAreaActivity.this.hoishow = hoishow;
                setupViewsByHoishow(hoishow);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        initToolBar();
        // Injection must come before setupViews, which uses the injected views at once.
        ViewUtils.inject(this);

        setupViews();

        Intent intent = getIntent();
        // The show id comes from the "id" extra of the starting intent.
        hoishowId = intent.getStringExtra("id");
        loadData(hoishowId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For seat-picking mode, the button bar shows if any cart list is non-empty. Example:
        // values [empty, [cart]] → GONE, then VISIBLE and return. All empty → GONE; an empty map
        // leaves it unchanged.
        if (hoishow != null && hoishow.seatType.equals("SELECTABLE")){
            if (cartMap != null) {
                Iterator iterator = cartMap.values().iterator();
                while(iterator.hasNext()) {
                    List<Cart> carts = (List<Cart>) iterator.next();
                    if (carts != null && carts.size() > 0) {
                        buttonLayout.setVisibility(View.VISIBLE);
                        return;
                    }else {
                        buttonLayout.setVisibility(View.GONE);
                    }
                }
            }
        }else if (hoishow != null && hoishow.seatType.equals("SELECTED")){
                // In area mode the seat button bar is hidden and the area submit button is shown.
                buttonLayout.setVisibility(View.GONE);
                areaSubmitOrderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty seat string returns early and keeps the current carts.
        if (resultCode == RESULT_OK && requestCode == SELECT_CREATE_ORDER && data != null) {
            String checked_seats_result = data.getStringExtra("checked_seats");
            if (TextUtils.isEmpty(checked_seats_result)) {
                return;
            }
            // String.split drops trailing empty strings, so "A|12|80.0|R1,B|7|120.0|R2," yields
            // two seats; each must have four |-separated fields.
            String[] seats = checked_seats_result.split(",");
            // Both stores are cleared so the returned seats fully replace the earlier ones, and
            // then addItem rebuilds them together.
            cartMap.clear();
            ticketAdapter.clearListCart();
            for (int i = 0; i < seats.length; i++) {
                String[] seatInfos = seats[i].split("\\|");
                Cart cart = new Cart();
                //area名称
                cart.areaName = seatInfos[0];
                //座位id
                cart.seatId = seatInfos[1];
                //座位价格
                cart.price = Float.parseFloat(seatInfos[2]);
                //座位名称
                cart.seatName = seatInfos[3];
                ticketAdapter.addItem(cart);
            }
            showShortToast("座位信息已更新");
            // The first seat result attaches the adapter; later calls set the same adapter again
            // before the total is recomputed.
            ticketRecyclerView.setAdapter(ticketAdapter);
            ticketAdapter.notifyDataSetChanged();
            ticketAdapter.showTotalPrice();
        }
    }

    /**
     * Grid adapter over activity.areaList. Selection lives in each Area's isSelected flag, and
     * selecting writes the activity's count, labels and buttons directly.
     */
    class AreaGridViewAdapter extends BaseAdapter
    {

        final ChooseAreaActivity activity;

        AreaGridViewAdapter()
        {
            super();
            this.activity = ChooseAreaActivity.this;
        }

        /**
         * Clears every flag and marks the area whose id matches. Example: a leftSeats-3 area at
         * price 80 → ticketCount 1, both counter buttons on, label built from 80.0 × 1.
         */
        final void selectedArea(String id)
        {
            for(int i = 0; i < activity.areaList.size(); i++)
            {
                Area area = activity.areaList.get(i);
                area.isSelected = false;
                if(!area.id.equals(id))
                    continue;
                area.isSelected = true;
                activity.selectedArea = area;
                activity.areaSubmitOrderButton.setVisibility(View.VISIBLE);
                // A sold-out area sets the count to 0, disables both counter buttons and disables
                // the submit button with a new label and background.
                if(area.isSoldOut)
                {
                    activity.reduceTicketButton.setEnabled(false);
                    activity.increaseTicketButton.setEnabled(false);
                    activity.ticketCount = 0;
                    activity.ticketCountTextView.setText((new StringBuilder()).append(activity.ticketCount).toString());
                    activity.areaLeftTicketCountTextView.setText("\u8BE5\u533A\u5DF2\u552E\u7F44");
                    activity.areaSubmitOrderButton.setText("\u5DF2\u552E\u7F44");
                    activity.areaSubmitOrderButton.setBackgroundColor(activity.getResources().getColor(R.color.clouds));
                    activity.areaSubmitOrderButton.setEnabled(false);
                } else
                {
                    activity.areaSubmitOrderButton.setBackgroundColor(activity.getResources().getColor(R.color.primary_color));
                    activity.reduceTicketButton.setEnabled(true);
                    activity.increaseTicketButton.setEnabled(true);
                    activity.areaSubmitOrderButton.setEnabled(true);
                    activity.ticketCount = 1;
                    activity.ticketCountTextView.setText((new StringBuilder()).append(activity.ticketCount).toString());
                    activity.areaSubmitOrderButton.setText((new StringBuilder()).append("\u4E0B\u5355\uFF08\uFFE5").append(area.price * activity.ticketCount).append("\uFF09").toString());
                    // With 5 or fewer seats left, the label shows the real remainder; otherwise a
                    // fixed label for the 5-ticket cap is used.
                    if(area.leftSeats <= 5)
                    {
                        SpannableString spannableString = new SpannableString((new StringBuilder()).append("\u5269\u4F59").append(area.leftSeats).append("\u5F20,\u60A8\u6700\u591A\u53EF\u8D2D\u4E70").append(area.leftSeats).append("\u5F20").toString());
                        // The colour span ends at 3 plus the digit count; with leftSeats 4 it
                        // covers indices 0–3, the two-character prefix, the digit and one more
                        // character.
                        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.primary_color)), 0, 3 + String.valueOf(area.leftSeats).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity.areaLeftTicketCountTextView.setText(spannableString);
                    } else
                    {
                        activity.areaLeftTicketCountTextView.setText("\u60A8\u6700\u591A\u53EF\u8D2D\u4E705\u5F20");
                    }
                }
            }
            // Notifying rebinds every checkbox so only the chosen area stays checked.
            notifyDataSetChanged();
        }

        /**
         * Runs when a "SELECTED" area is unchecked. It clears every flag, then resets
         * selectedArea, ticketCount and the count, remainder and submit labels.
         */
        final void unSelectedArea()
        {
            int i = 0;
            do
            {
                if(i < activity.areaList.size())
                    activity.areaList.get(i).isSelected = false;
                else
                {
                    notifyDataSetChanged();
                    activity.selectedArea = null;
                    activity.ticketCount = 0;
                    activity.ticketCountTextView.setText((new StringBuilder()).append(activity.ticketCount).toString());
                    activity.areaLeftTicketCountTextView.setText("\u5269\u4F59\u53EF\u8D2D0\u5F20");
                    activity.areaSubmitOrderButton.setText("\u8BF7\u9009\u62E9\u8D2D\u7968\u6570\u91CF");
                    return;
                }
                i++;
            } while(true);
        }

        public int getCount()
        {
            return activity.areaList.size();
        }

        public Object getItem(int position)
        {
            return activity.areaList.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CheckBox checkBox;
            View view;
            Area area;
            if(convertView == null)
                view = LayoutInflater.from(activity).inflate(R.layout.widget_area_item, null);
            else
                view = convertView;
            // The inflated row root is cast straight to CheckBox, so widget_area_item's root must
            // be a CheckBox.
            checkBox = (CheckBox)view;
            area = activity.areaList.get(position);
            // The listener is cleared before setChecked so that restoring a recycled row's state
            // cannot fire the previous area's listener and re-enter selectedArea or
            // unSelectedArea.
            checkBox.setOnCheckedChangeListener(null);
            if(area.isSelected)
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
            String name = area.name;
            // Area mode uses a checked listener and shows the price under the name; seat-picking
            // mode uses a click listener that opens seat selection.
            if("SELECTED".equals(activity.hoishow.seatType))
            {
                checkBox.setBackground(ContextCompat.getDrawable(activity, R.drawable.checkbox_bg));
                checkBox.setTextColor(activity.getResources().getColorStateList(R.color.area_check_text_color));
                name = (new StringBuilder()).append(name).append("\n ").append("\uFFE5").append(area.price).toString();
                checkBox.setOnCheckedChangeListener(new ChooseAreaCheckedListener(this, area));
            } else
            {
                checkBox.setBackground(ContextCompat.getDrawable(activity, R.drawable.checkbox_bg_selectable));
                checkBox.setTextColor(activity.getResources().getColorStateList(R.color.area_selectable_text_color));
                checkBox.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.area_item_padding_vertical), 0, activity.getResources().getDimensionPixelSize(R.dimen.area_item_padding_vertical));
                checkBox.setOnClickListener(new ChooseAreaClickListener(this, area, checkBox));
            }
            // Enlarge only the area name part of the label
            SpannableString spannableString = new SpannableString(name);
            // Only the first area.name.length() characters are enlarged, so the price line added
            // in area mode keeps its normal size.
            spannableString.setSpan(new RelativeSizeSpan(1.45F), 0, area.name.length(), 0);
            checkBox.setText(spannableString);
            return checkBox;
        }

    }

    /**
     * Lists the picked seats with delete buttons. listCart is kept in step with activity.cartMap,
     * which the submit listener and onResume read.
     */
    public static class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder>
    {

        final ChooseAreaActivity activity;
        private List<Cart> listCart = new ArrayList<>();
        private Context context;

        public TicketAdapter(ChooseAreaActivity activity, Context mContext)
        {
            super();
            this.activity = activity;
            context = mContext;
        }


        private List<Cart> getData()
        {
            return listCart;
        }

        /**
         * cartMap is keyed by seatId, so a match in the existing list means a duplicate and
         * returns without adding. Example: seat "12" already present → ignored; a new seat "7" →
         * new list in cartMap and added to listCart.
         */
        public void addItem(Cart cart)
        {
            if(activity.cartMap.containsKey(cart.seatId))
            {
                List<Cart> list = activity.cartMap.get(cart.seatId);
                if(list != null)
                {
                    Iterator<Cart> iterator = list.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                        {
                            list.add(cart);
                            listCart.add(cart);
                            return;
                        }
                    } while(!iterator.next().seatId.equals(cart.seatId));
                    return;
                }
            } else
            {
                List<Cart> seatCarts = new ArrayList<>();
                seatCarts.add(cart);
                activity.cartMap.put(cart.seatId, seatCarts);
            }
            listCart.add(cart);
        }

        public void clearListCart()
        {
            if(listCart != null)
                listCart.clear();
        }

        /**
         * Removes the first cart with the same seatId from both stores and refreshes the total;
         * the emptied list stays in cartMap.
         */
        public void deleteItem(Cart cart)
        {
            if(activity.cartMap.containsKey(cart.seatId))
            {
                List<Cart> list = activity.cartMap.get(cart.seatId);
                if(list != null)
                {
                    Iterator<Cart> iterator = list.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        Cart seatCart = iterator.next();
                        if(seatCart.seatId.equals(cart.seatId))
                        {
                            list.remove(seatCart);
                            listCart.remove(seatCart);
                            notifyDataSetChanged();
                            showTotalPrice();
                            break;
                        }
                    } while(true);
                }
            }
            // With no seats left, the panel is collapsed, the price checkbox is unchecked and the
            // seat button bar is hidden.
            if(listCart.size() == 0)
            {
                activity.downTicketLayout();
                activity.ticketPriceCheckBox.setChecked(false);
                activity.buttonLayout.setVisibility(View.GONE);
            }
        }

        public int getItemCount()
        {
            int count;
            if(listCart != null)
                count = listCart.size();
            else
                count = 0;
            return count;
        }

        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // Each bind attaches a new delete listener that captures this row's cart, so recycled
            // rows delete the right seat.
            final Cart cart = listCart.get(position);
            holder.areaTextView.setText(cart.areaName);
            holder.placeTextView.setText(cart.seatName);
            holder.priceTextView.setText(String.format("\uFFE5%.2f", cart.price));
            holder.deleteImageButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    deleteItem(cart);
                }
            });
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.widget_ticket_item_seat, parent, false);
            return new ViewHolder(this, view);
        }

        /**
         * Sums the cart prices and shows them with two decimals, followed by the seat count in
         * parentheses. Example: carts 80 and 120 → ￥200.00(2 followed by the suffix.
         */
        public void showTotalPrice()
        {
            float total = 0.0F;
            if(listCart != null)
            {
                for(Iterator<Cart> iterator = listCart.iterator(); iterator.hasNext();)
                {
                    Cart cart = iterator.next();
                    total += cart.price;
                }

            }
            activity.ticketPriceTextView.setText((new StringBuilder()).append(String.format("\uFFE5%.2f", total)).append("(").append(listCart.size()).append("\u5F20)").toString());
        }

        /**
         * Fields are filled by ViewUtils.inject from the item view in the constructor.
         */
        public static class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
        {

            @ViewInject(R.id.textview_ticket_area)
            TextView areaTextView;
            @ViewInject(R.id.button_delete)
            ImageButton deleteImageButton;
            @ViewInject(R.id.textview_ticket_place)
            TextView placeTextView;
            @ViewInject(R.id.textview_ticket_price)
            TextView priceTextView;
            final TicketAdapter adapter;

            public ViewHolder(TicketAdapter adapter, View itemView)
            {
                super(itemView);
                this.adapter = adapter;
                ViewUtils.inject(this, itemView);
            }
        }
    }
}
