package us.melretix.biketicket.hoishow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import us.melretix.biketicket.LoginActivity;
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
    private final static int SELECT_CREATE_ORDER = 0x1001;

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

    int ticketCount = 0;
    Area selectedArea;
    List<Area> areaList = new ArrayList<>();
    String checked_seats = "";
    private boolean canBuy = false;

    private void setupViews() {
        areaGridViewAdapter = new AreaGridViewAdapter();
        areaGridView.setExpanded(true);
        areaGridView.setFocusable(false);
        areaGridView.setAdapter(areaGridViewAdapter);

        layoutManager = new LinearLayoutManager(this);
        ticketRecyclerView.setLayoutManager(layoutManager);
        ticketAdapter = new TicketAdapter(this,this);

        //动画初始化
        animationUp = AnimationUtils.loadAnimation(this, R.anim.tickets_layout_up);
        animationDown = AnimationUtils.loadAnimation(this, R.anim.tickets_layout_down);

        ticketPriceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketsLayout.getVisibility() == View.VISIBLE) {
                    downTicketLayout();
                } else {
                    upTicketLayout();
                }
            }
        });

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
        View.OnClickListener submitOrderListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogined()) {
                    startActivity(new Intent(ChooseAreaActivity.this, LoginActivity.class));
                    return;
                }
                String areaString = "";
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
                HoishowAPI.createOrder(mLocalUser.getApiToken(), mLocalUser.getMobile(), hoishowId, areaString, ticketCount, checked_seats, new RestResponseHandler(mActivity) {
                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        dismissProgressDialog();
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
        chooseAreaLayout.setVisibility(View.VISIBLE);
        mToolBarHelper.setTitleViewText(hoishow.stadium.name);
        ImageLoader.getInstance().displayImage(hoishow.stadiumMap, stadiumView);

        showTimeTextView.setText(Formatter.formatShortDateTime(hoishow.showTime));
        //展示选座区域图
        areaList = hoishow.areas;
        areaGridViewAdapter.notifyDataSetChanged();
        if ("SELECTED".equals(hoishow.seatType)) {
            areaGridViewAdapter.selectedArea(areaList.get(0).id);
        }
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
        ticketsLayout.setVisibility(View.VISIBLE);
        ticketsLayout.startAnimation(animationUp);
    }
    //隐藏区域
    final void downTicketLayout() {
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
        showProgressFragment(getString(R.string.loading));
        HoishowAPI.hoishowPreOrder(hoishowId, new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                removeProgressFragment();
                showRetryFragment(new RetryFragment.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showProgressFragment(getString(R.string.loading));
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
        ViewUtils.inject(this);

        setupViews();

        Intent intent = getIntent();
        hoishowId = intent.getStringExtra("id");
        loadData(hoishowId);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
                buttonLayout.setVisibility(View.GONE);
                areaSubmitOrderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SELECT_CREATE_ORDER && data != null) {
            String checked_seats_result = data.getStringExtra("checked_seats");
            if (TextUtils.isEmpty(checked_seats_result)) {
                return;
            }
            String[] seats = checked_seats_result.split(",");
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
            ticketRecyclerView.setAdapter(ticketAdapter);
            ticketAdapter.notifyDataSetChanged();
            ticketAdapter.showTotalPrice();
        }
    }
}
