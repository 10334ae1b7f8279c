/*
 * Shows the detail of one show order. onCreate injects the views and wires the click handlers in
 * setupViews, then loadHoishowOrderDetail fetches the order named by the "order_id" intent extra
 * and parses it with Gson into hoishowOrder. setupViewsByOrders fills the header and picks a
 * layout by order status and ticket type: a status line for paid, refunding or refunded orders, a
 * QR code for electronic tickets, or the delivery address plus courier tracking for paper tickets.
 * Tracking arrives asynchronously through loadExpressData into expressInfo, and the arrow icon
 * toggles between the latest entry and the full list.
 */
package us.melretix.biketicket.tickets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.hoishow.HoishowMapActivity;
import us.melretix.biketicket.model.ExpressInfo;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.model.Ticket;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class MyHoishowTicketDetailActivity extends BaseActivity{

    @ViewInject(R.id.tickets_detail_layout)
    LinearLayout ticketsDetailLayout;
    @ViewInject(R.id.hoishow_ticket_detail_layout)
    LinearLayout hoishowTicketDetailLayout;
    @ViewInject(R.id.normal_layout)
    LinearLayout normalLayout;
    @ViewInject(R.id.status_textView)
    TextView statusTextView;
    @ViewInject(R.id.dynamic_layout)
    LinearLayout dynamicLayout;
    @ViewInject(R.id.dynamic_code_imageView)
    ImageView dynamicCodeImageView;
    @ViewInject(R.id.tickets_edge_layout)
    LinearLayout ticketsEdgeLayout;
    @ViewInject(R.id.address_layout)
    LinearLayout addressLayout;
    @ViewInject(R.id.wuliu_status_layout)
    LinearLayout wuliuStatusLayout;
    @ViewInject(R.id.wuliu_layout)
    LinearLayout wuliuLayout;
    @ViewInject(R.id.symbol_imageView)
    ImageView symbolImageView;
    @ViewInject(R.id.total_tickets_textView)
    TextView totalTicketsTextView;
    @ViewInject(R.id.order_time_textView)
    TextView orderTimeTextView;
    @ViewInject(R.id.address_textView)
    TextView addressTextView;
    @ViewInject(R.id.mobile_textView)
    TextView mobileTextView;
    @ViewInject(R.id.user_name_textView)
    TextView userNameTextView;
    @ViewInject(R.id.wuliu_name_textView)
    TextView wuliuNameTextView;
    @ViewInject(R.id.info_textView)
    TextView infoTextView;
    @ViewInject(R.id.new_info_textview)
    TextView newInfoTextView;
    @ViewInject(R.id.service_phone_textView)
    TextView servicePhoneTextView;
    @ViewInject(R.id.ticket_show_name_textView)
    TextView ticketShowNameTextView;
    @ViewInject(R.id.ticket_show_time_textView)
    TextView ticketShowTimeTextView;
    @ViewInject(R.id.ticket_show_stadium_textView)
    TextView ticketShowStadiumTextView;

    /**
     * Set only when the order request succeeds; the map click handler and insertTicketsDetail both
     * read it, so they depend on that load having finished.
     */
    HoishowOrder hoishowOrder;
    /**
     * Null until the tracking request succeeds; the arrow toggle does nothing while it is null or
     * holds no entries.
     */
    ExpressInfo expressInfo;

    private void setupViews(){
        mToolBarHelper.setTitleViewText("门票信息");
        // Opens the map screen with the whole order as an extra; any exception while starting it
        // is printed and swallowed, so the tap then has no visible effect.
        ticketShowStadiumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent i = new Intent(MyHoishowTicketDetailActivity.this, HoishowMapActivity.class);
                    i.putExtra("hoishowOrder", hoishowOrder);
                    startActivity(i);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        symbolImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow switches between two states: the full tracking list shown with an up
                // arrow and the latest-entry line hidden, or the reverse with a down arrow. It
                // stays inert until tracking data with at least one entry has arrived.
                if(expressInfo != null && expressInfo.data.size() > 0){
                    if(wuliuLayout.getVisibility() == View.VISIBLE){
                        wuliuLayout.setVisibility(View.GONE);
                        newInfoTextView.setVisibility(View.VISIBLE);
                        symbolImageView.setImageDrawable(ContextCompat.getDrawable(MyHoishowTicketDetailActivity.this, R.drawable.arrow_down_icon));
                    }else{
                        newInfoTextView.setVisibility(View.GONE);
                        wuliuLayout.setVisibility(View.VISIBLE);
                        symbolImageView.setImageDrawable(ContextCompat.getDrawable(MyHoishowTicketDetailActivity.this, R.drawable.arrow_up_icon));
                    }
                }
            }
        });
    }

    /**
     * Shows a progress indicator and requests the order with the local user's token and mobile. On
     * failure it offers a retry screen; a retry shows progress for 500 ms, then removes it and
     * calls this method again with the same id, which shows its own indicator.
     */
    final void loadHoishowOrderDetail(final String orderId) {
        showProgressFragment(getString(R.string.tips_loading));
        HoishowAPI.getOrderDetail(mLocalUser.getApiToken(), mLocalUser.getMobile(), orderId, new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();
                // The field is assigned before rendering because insertTicketsDetail reads
                // hoishowOrder rather than the argument it is given.
                hoishowOrder = new Gson().fromJson(response, HoishowOrder.class);
                setupViewsByOrders(hoishowOrder);
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable err) {
                removeProgressFragment();
                showRetryFragment(new RetryFragment.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showProgressFragment(getString(R.string.tips_loading));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeProgressFragment();
                                loadHoishowOrderDetail(orderId);
                            }
                        }, 500);
                    }
                });
            }
        });
    }

    /**
     * Fetches courier tracking for one tracking number; it is only called when a paper-ticket
     * order has a non-empty code. A failed request leaves the list empty and puts a failure
     * message in the latest-entry line.
     */
    private void loadExpressData(String expressCode){
        HoishowAPI.getExpressInfo(expressCode, new RestResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                expressInfo = new Gson().fromJson(response, ExpressInfo.class);
                setupViewsByExpressInfo(expressInfo);
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable err) {
                newInfoTextView.setText("获取物流信息失败，请重试！");
            }
        });
    }

    /**
     * Only a "success" status is rendered; any other status shows the failure message. The first
     * entry becomes the one-line summary, and every entry, the first included, is also appended to
     * the expandable list, so with three entries the summary repeats entry 0 and the list holds
     * three rows. An empty list changes nothing.
     */
    final void setupViewsByExpressInfo(ExpressInfo expressInfo){
        if(expressInfo.status.equals("success")){
            if(expressInfo.data.size() > 0){
                for(int i = 0; i < expressInfo.data.size(); i++){
                    if(i == 0){
                        newInfoTextView.setText(Formatter.formatToString(expressInfo.data.get(i).time, "yyyy-MM-dd HH:mm:ss      ") + expressInfo.data.get(i).message);
                    }
                    insertWuliuDetail(expressInfo.data.get(i));
                }
            }
        }else{
            newInfoTextView.setText("获取物流信息失败，请重试！");
        }
    }

    final void setupViewsByOrders(HoishowOrder order){
        hoishowTicketDetailLayout.setVisibility(View.VISIBLE);
        ticketShowNameTextView.setText(order.showName);
        ticketShowTimeTextView.setText("演出时间:" + Formatter.formatToString(order.showTime, "yyyy-MM-dd HH:mm"));
        ticketShowStadiumTextView.setText("场馆:" + order.stadiumName);
        // A missing phone becomes an empty suffix rather than the text "null".
        String servicePhoneStr = "客服电话:" + (order.servicePhone != null ? order.servicePhone :"");
        SpannableString sstr = new SpannableString(servicePhoneStr);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.hoishow_orange));
        // The label before the number is five characters, so only the phone number is coloured:
        // for a 16-character string the span covers indices 5 to 16, and with no phone it is
        // empty, 5 to 5.
        sstr.setSpan(span, 5, servicePhoneStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        servicePhoneTextView.setText(sstr);
        // PAID, REFUNDING and REFUND hide the normal ticket layout and show only a status message;
        // PAID also shows a note containing the expiresIn time formatted as HH:mm.
        if("PAID".equals(order.status)){
            statusTextView.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            statusTextView.setText("出票中，请稍后......");
            infoTextView.setVisibility(View.VISIBLE);
            infoTextView.setText("支付成功，正在出票，请稍候……\n如" + Formatter.formatToString(order.expiresIn, "HH:mm")
                    + "仍未成功出票，系统将在1-3个工作日内自动退款");
        }else if("REFUNDING".equals(order.status)){
            statusTextView.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            statusTextView.setText("出票失败，系统将在1-3个工作日内自动退款!");
        }else if("REFUND".equals(order.status)){
            statusTextView.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            statusTextView.setText("出票失败，已成功退款!");
        }else{
            statusTextView.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            orderTimeTextView.setText("下单时间:" + Formatter.formatToString(order.createAt, "yyyy/MM/dd   HH:mm:ss"));
            if("E_TICKET".equals(order.ticketType)){
                dynamicLayout.setVisibility(View.VISIBLE);
                ticketsEdgeLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
                wuliuStatusLayout.setVisibility(View.GONE);
                // The QR code encodes outId as UTF-8 and is drawn square, sized in pixels from the
                // setting_heading_size dimension.
                String str = order.outId;
                Map<EncodeHintType,Object> hst = new HashMap<EncodeHintType,Object>();
                hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                int sizeImage = getResources().getDimensionPixelSize(R.dimen.setting_heading_size);
                // 生成二维矩阵,编码时指定大小
                MultiFormatWriter writer = new MultiFormatWriter();
                try {
                    BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, sizeImage, sizeImage, hst);

                    //二维矩阵转为一维像素数组,也就是一直横着排了
                    int[] pixels = new int[sizeImage * sizeImage];
                    // Flattens the matrix row by row: module (x, y) lands at index y * sizeImage +
                    // x, so with sizeImage 100 the module at x 3, y 2 goes to index 203. Set
                    // modules become black, the rest white.
                    for (int y = 0; y < sizeImage; y++) {
                        for (int x = 0; x < sizeImage; x++) {
                            if(matrix.get(x, y)){
                                pixels[y * sizeImage + x] = Color.BLACK;
                            }
                            else
                            {
                                pixels[y * sizeImage + x] = Color.WHITE;
                            }
                        }
                    }
                    // RGB_565 carries no alpha, which is enough for a black-and-white image.
                    Bitmap bitmap = Bitmap.createBitmap(sizeImage, sizeImage, Bitmap.Config.RGB_565);
                    bitmap.setPixels(pixels, 0, sizeImage, 0, 0, sizeImage, sizeImage);
                    dynamicCodeImageView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if("R_TICKET".equals(order.ticketType)){
                dynamicLayout.setVisibility(View.GONE);
                ticketsEdgeLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                wuliuStatusLayout.setVisibility(View.VISIBLE);
                // The address parts are concatenated with no separators.
                addressTextView.setText(order.province + order.city + order.district + order.address);
                userNameTextView.setText(order.userName + "(收)");
                mobileTextView.setText(order.userMobile);
                String wuliuText = "";
                // The bracketed company and the tracking number are each added only when
                // non-empty, so either, both or neither may appear.
                wuliuText += !TextUtils.isEmpty(order.expressCompany) ? "【" + order.expressCompany + "】" : "";
                wuliuText += !TextUtils.isEmpty(order.expressCode) ? "订单编号:" + order.expressCode : "";
                wuliuNameTextView.setText(wuliuText);
                if(!TextUtils.isEmpty(order.expressCode)){
                    loadExpressData(order.expressCode);
                }else{
                    newInfoTextView.setText("暂无物流信息");
                }
            }
            // Selected-seat paper tickets show one summary line with the first ticket's area and
            // the ticket count instead of per-ticket rows; it reads index 0, so the ticket list
            // must be non-empty. Every other combination inflates one row per ticket, numbered
            // from 1, with only the last one flagged.
            if("SELECTED".equals(order.seatType) && "R_TICKET".equals(order.ticketType)){
                totalTicketsTextView.setVisibility(View.VISIBLE);
                totalTicketsTextView.setText(order.tickets.get(0).areaName + "  共" + order.tickets.size() + "张票");
            }else{
                totalTicketsTextView.setVisibility(View.GONE);
                for(int i = 0; i < order.tickets.size(); i++){
                    insertTicketsDetail(order.tickets.get(i), i + 1, (i + 1) == order.tickets.size());
                }
            }
        }
    }

    /**
     * Maps a ticket status to its text colour; OUTDATE and any unrecognised status both get grey.
     */
    private int getStatusColor(String status){
        return status.equals("PENDING") ? getResources().getColor(R.color.green) :
                status.equals("SUCCESS") ? getResources().getColor(R.color.light_yellow) :
                        status.equals("USED") ? getResources().getColor(R.color.orange) :
                                status.equals("REFUND") ? getResources().getColor(R.color.blue) :
                                        status.equals("OUTDATE") ? getResources().getColor(R.color.grey) :
                                                getResources().getColor(R.color.grey);
    }

    /**
     * Inflates one ticket row, adds it to ticketsDetailLayout and fills it. Seat and code fields
     * are hidden for certain seat/ticket type pairs read from hoishowOrder. When showLine is true,
     * which the caller passes only for the final ticket, the divider view is hidden.
     */
    private void insertTicketsDetail(Ticket ticket, int index, boolean showLine){
        // With a null parent the row's root layout params from XML are not applied; addView gives
        // it the container's defaults.
        View view = LayoutInflater.from(this).inflate(R.layout.tickets_detail_item, null);
        TextView indexTextView = (TextView)view.findViewById(R.id.index_textView);
        TextView areaNameTextView = (TextView)view.findViewById(R.id.area_name_textView);
        TextView seatNameTextView = (TextView)view.findViewById(R.id.seat_name_textView);
        TextView codeTextView = (TextView)view.findViewById(R.id.code_textView);
        TextView statusTextView = (TextView)view.findViewById(R.id.status_textView);
        View line = view.findViewById(R.id.line);
        ticketsDetailLayout.addView(view);
        indexTextView.setText("" + index);
        areaNameTextView.setText(ticket.areaName);
        codeTextView.setText(ticket.code);
        seatNameTextView.setText(ticket.seatName);
        statusTextView.setText(ticket.getStatusDescriptionString());
        statusTextView.setTextColor(getStatusColor(ticket.status));
        if(hoishowOrder.seatType.equals("SELECTED") && hoishowOrder.ticketType.equals("E_TICKET")){
            seatNameTextView.setVisibility(View.GONE);
        }
        if(hoishowOrder.seatType.equals("SELECTABLE") && hoishowOrder.ticketType.equals("R_TICKET")){
            codeTextView.setVisibility(View.GONE);
        }
        if(showLine){
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one tracking line, time then message, as a wrap-content grey TextView with 10 dp of
     * vertical padding.
     */
    private void insertWuliuDetail(ExpressInfo.ExpressMessageInfo expressMessageInfo){
        TextView infoTextView = new TextView(this);
        infoTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoTextView.setTextColor(getResources().getColor(R.color.text_grey));
        infoTextView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
        infoTextView.setText(Formatter.formatToString(expressMessageInfo.time, "yyyy-MM-dd HH:mm:ss      ") + expressMessageInfo.message);
        wuliuLayout.addView(infoTextView);
    }


    /**
     * Order matters: the content view must exist before injection, and fields must be injected
     * before setupViews attaches listeners and the load writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hoishow_ticket_detail);
        initToolBar();
        ViewUtils.inject(this);
        setupViews();
        loadHoishowOrderDetail(getIntent().getStringExtra("order_id"));
    }
}
