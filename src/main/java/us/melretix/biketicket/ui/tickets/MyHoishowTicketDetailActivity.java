/*
 * Shows the detail page of one order: it reads an order id from the launching intent, requests the
 * order through HoishowAPI with an OrderCallback, and draws it in bindOrder, which expects the
 * order field to be filled first. bindOrder fans out to ticket rows, a status panel chosen by
 * ticket type and mode, delivery tracking for physical tickets, prices and rule lines. Most panels
 * are shown only by the branch that matches the order. Electronic tickets in SUCCESS get a QR code
 * of the order's outId, while physical tickets with a tracking code trigger a second request whose
 * data is drawn by showExpressInfo. While a paid, non-presale order waits, a 15-second countdown
 * timer is started; onPause cancels it and onResume starts a fresh one.
 */
package us.melretix.biketicket.ui.tickets;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.model.ExpressInfo;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.model.Ticket;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.SpanUtils;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

/**
 * 惠演订单页
 */

public class MyHoishowTicketDetailActivity extends BaseActivity {


    @ViewInject(id = R.id.contentLayout)
    LinearLayout contentLayout;
    @ViewInject(id = R.id.showNameText)
    TextView showNameText;
    @ViewInject(id = R.id.showTime)
    TextView showTimeText;
    @ViewInject(id = R.id.stadiumText)
    TextView stadiumText;
    @ViewInject(id = R.id.express_layout)
    LinearLayout expressLayout;
    @ViewInject(id = R.id.expressInfoLayout)
    LinearLayout expressInfoLayout;
    @ViewInject(id = R.id.express_id)
    TextView expressCodeText;
    @ViewInject(id = R.id.express_status)
    TextView expressStatusText;
    @ViewInject(id = R.id.moreIcon)
    ImageView expressMoreIcon;
    @ViewInject(id = R.id.order_status)
    private TextView orderStatusText;
    @ViewInject(id = R.id.order_number_text)
    private TextView orderNumberText;
    @ViewInject(id = R.id.seated_layout)
    private LinearLayout seatedLayout;
    @ViewInject(id = R.id.area_name)
    private TextView areaNameText;
    @ViewInject(id = R.id.count_text)
    private TextView countText;
    @ViewInject(id = R.id.price_text)
    private TextView priceText;
    @ViewInject(id = R.id.ticket_list_layout)
    private LinearLayout ticketListLayout;
    @ViewInject(id = R.id.qr_layout)
    private LinearLayout qrLayout;
    @ViewInject(id = R.id.qr_image)
    private ImageView qrImageView;
    @ViewInject(id = R.id.ticket_status_layout)
    private LinearLayout statusLayout;
    @ViewInject(id = R.id.pickup_method_text)
    private TextView pickupMethodText;
    @ViewInject(id = R.id.ticket_status_action_layout)
    private LinearLayout actionLayout;
    @ViewInject(id = R.id.ticket_status_hint)
    private TextView statusHintText;
    @ViewInject(id = R.id.ticket_status_text)
    private TextView ticketStatusText;
    @ViewInject(id = R.id.address_layout)
    private LinearLayout addressLayout;
    @ViewInject(id = R.id.receiver_name)
    private TextView receiverName;
    @ViewInject(id = R.id.receiver_phone)
    private TextView receiverPhone;
    @ViewInject(id = R.id.receiver_address)
    private TextView receiverAddress;
    @ViewInject(id = R.id.divider_view)
    private View dividerView;
    @ViewInject(id = R.id.amount_text)
    private TextView amountText;
    @ViewInject(id = R.id.discountText)
    private TextView discountText;
    @ViewInject(id = R.id.total_text)
    private TextView totalText;
    @ViewInject(id = R.id.create_at)
    private TextView orderTimeText;
    @ViewInject(id = R.id.postage_text)
    private TextView postageText;
    @ViewInject(id = R.id.postage_layout)
    private LinearLayout postageLayout;
    @ViewInject(id = R.id.policy_text)
    private TextView policyText;
    @ViewInject(id = R.id.rule_text1)
    private TextView ticketRuleText;
    @ViewInject(id = R.id.rule_text4)
    private TextView viagogoRuleText;
    @ViewInject(id = R.id.express_rule_text)
    private TextView expressRuleText;
    @ViewInject(id = R.id.rule_text4_1)
    private TextView eTicketRuleText;
    @ViewInject(id = R.id.serivce_phone)
    private TextView serviceHintText;
    @ViewInject(id = R.id.rule_text5)
    private TextView serviceNameText;
    /**
     * Order being displayed. No code in this class assigns it, yet bindOrder and every bind method
     * dereference it, so it must be set before bindOrder runs.
     */
    HoishowOrder order;
    ExpressInfo expressInfo;
    String orderId;

    /**
     * Created anew by each startCountdown call. Stays null until a PAID non-presale order has been
     * bound.
     */
    private CountDownTimer refreshTimer;
    /**
     * Set true the first time onPause cancels an existing timer and never cleared here, so every
     * later onResume starts a new countdown.
     */
    private boolean resumeRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_order_detail);
        initToolBar();
        ViewInjector.inject(this);
        // Must follow injection, because it attaches listeners to the injected stadiumText and
        // expressMoreIcon fields.
        bindListeners();
        // A missing extra yields a null id, which is passed to loadOrder unchanged.
        orderId = getIntent().getStringExtra("order_id");
        loadOrder(orderId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(resumeRefresh){
            startCountdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(refreshTimer != null){
            refreshTimer.cancel();
            resumeRefresh = true;
        }
    }

    private void bindListeners() {
        mToolBarHelper.setTitleViewText("门票信息");
        stadiumText.setOnClickListener(new StadiumClickListener(this));
        expressMoreIcon.setOnClickListener(new ExpressClickListener(this));
    }

    final void loadOrder(String orderId){
        // Shows a progress dialog, then requests the order with the user's API token and mobile.
        // The callback is built with this activity, mActivity and the id.
        showProgressDialog(getString(R.string.load_order_progress_message));
        HoishowAPI.getOrderDetail(mLocalUser.getApiToken(), mLocalUser.getMobile(),orderId, new OrderCallback(MyHoishowTicketDetailActivity.this, mActivity, orderId));
    }

    final void bindOrder(){
        // contentLayout is revealed only once an order is bound. The steps below call equals on
        // order.status, mode, ticketType and seatType, so those must be non-null.
        contentLayout.setVisibility(View.VISIBLE);

        orderStatusText.setText(order.getStatusDescriptionString());
        orderStatusText.setTextColor(order.getStatusColor(this, order.status));
        orderNumberText.setText("订单号:"+order.outId);

        showNameText.setText(order.showName);
        showTimeText.setText("演出时间:"+ Formatter.formatWithPattern(order.showTime, "yyyy/MM/dd HH:mm"));
        stadiumText.setText("场馆:"+ order.stadiumName);

        serviceHintText.setText("*如有疑问请咨询客服" + order.servicePhone);
        serviceNameText.setText("*票务商:"+order.serviceName);

        bindTickets();

        bindStatus();

        bindExpressInfo();

        bindPrice();
        bindRuleLines();
    }

    private void bindTickets() {
        if(!order.status.equals("SUCCESS")) {
            // For statuses other than SUCCESS the list is parsed from ticketInfo, a
            // comma-separated list of pipe-separated fields. Each parsed ticket is appended to
            // order.tickets without clearing it first.
            String[] array = order.ticketInfo.split(",");
            for (int i = 0; i < array.length; i++) {
                String[] innerArr = array[i].split("\\|");
                Ticket ticket = new Ticket();
                // Field 0 is the area, field 2 the price, and field 3 the seat only for SELECTABLE
                // orders; field 1 is not read. Example: "A区|x|380|5排3座" gives areaName A区, price
                // 380.0 and, when SELECTABLE, seatName 5排3座. Every entry needs at least three
                // fields, four when SELECTABLE.
                ticket.areaName = innerArr[0];
                ticket.price = Double.parseDouble(innerArr[2]);
                if (order.seatType.equals("SELECTABLE")) {
                    ticket.seatName = innerArr[3];
                }
                order.tickets.add(ticket);
            }
        }
        // SELECTED shows one summary row taken from the first ticket, so the list must not be
        // empty. With three tickets it reads 共3张 and shows the first ticket's price per ticket.
        if(order.seatType.equals("SELECTED")){
            seatedLayout.setVisibility(View.VISIBLE);
            ticketListLayout.setVisibility(View.GONE);
            areaNameText.setText(order.tickets.get(0).areaName);
            countText.setText("共"+order.tickets.size() + "张");
            priceText.setText("¥ "+ Formatter.formatPrice(order.tickets.get(0).price) + "/张");
        }
        if(order.seatType.equals("SELECTABLE")){
            seatedLayout.setVisibility(View.GONE);
            ticketListLayout.setVisibility(View.VISIBLE);
            // Rows are numbered from 1, and the last row is flagged so addTicketView can drop its
            // divider. With 4 tickets the flag is true only for index 4.
            for (int i = 0; i < order.tickets.size(); i++) {
                addTicketView(order.tickets.get(i), i +1, i+1 == order.tickets.size());
            }
        }
    }

    private void bindStatus() {
        // The three checks are independent. An electronic ticket goes to one of the two electronic
        // branches by mode, and an R_TICKET goes to the delivery panel. Any other ticket type
        // leaves the status panel untouched.
        if(order.mode.equals("VIAGOGO") && order.ticketType.equals("E_TICKET")){
            bindViagogoStatus();
        }
        if(!order.mode.equals("VIAGOGO") && order.ticketType.equals("E_TICKET")){
            bindETicketStatus();
        }
        if(order.ticketType.equals("R_TICKET")){
            bindExpressStatus();
        }
    }

    /**
     * 电子票状态
     */
    private void bindETicketStatus() {
        pickupMethodText.setText("取票方式：电子票");
        // Statuses not listed here leave every status view as it was.
        switch (order.status){
            case "PAYING":
                statusLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                statusHintText.setText("正在确认付款，请稍候......");
                break;
            case "PAID":
                statusLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                // Presale orders hide the hint and show a fixed message. Other PAID orders start
                // the refresh countdown and show the deadline formatted from expiresIn.
                if(order.isPresell){
                    statusHintText.setVisibility(View.GONE);
                    ticketStatusText.setText("您已成功支付预售票，将在正式公售后一周内出票/发货，届时以短信通知，若出票失败系统将会自动退款。");
                }else {
                    startCountdown();
                    statusHintText.setText("支付成功，请耐心等待出票......");
                    ticketStatusText.setText(Formatter.formatMonthDayTime(order.expiresIn)+"前将会出示出票状态，若出票失败系统将在1-3个工作日内原路退还订单金额");
                }
                break;
            case "SUCCESS":
                // On SUCCESS the status and action areas are replaced by the QR code of the order
                // number.
                statusLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                qrLayout.setVisibility(View.VISIBLE);
                showQrCode();
                break;
            case "REFUNDING":
                statusLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                statusHintText.setText("出票失败，系统将在1-3个工作日内原路退还订单金额");
                break;
            case "REFUND":
                statusLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                statusHintText.setText("出票失败，已成功退款");
                break;
        }
    }

    private void showQrCode() {
        String orderNumber = order.outId;
        Map<EncodeHintType,Object> hints = new HashMap();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The code is square, with its side taken from the code_size dimension in pixels.
        int width = getResources().getDimensionPixelSize(R.dimen.code_size);
        int height = width;
        MultiFormatWriter qr = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = qr.encode(orderNumber, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are row-major: for a 300 px side, the module at x=5, y=2 lands at index
            // 2*300+5 = 605. Set modules become opaque black and all others opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which is enough for the two opaque colors used.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            qrImageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // On any encoding failure the stack trace is printed and the image view keeps whatever
            // it showed before.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 快递票状态
     */
    private void bindExpressStatus() {
        pickupMethodText.setText("取票方式：快递");
        // The status, action and address areas are shown for every status. The divider is hidden
        // here and shown again only for PAID.
        statusLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.GONE);
        receiverName.setText(order.userName + "(收)");
        receiverPhone.setText("手机:" + order.userMobile);
        // Province, city, district and street are joined with no separator.
        receiverAddress.setText("地址:"+order.province + order.city + order.district + order.address);
        switch (order.status){
            case "PAYING":
                statusHintText.setText("正在确认付款，请稍候......");
                break;
            case "PAID":
                dividerView.setVisibility(View.VISIBLE);
                if(order.isPresell){
                    statusHintText.setVisibility(View.GONE);
                    ticketStatusText.setText("您已成功支付预售票，将在正式公售后一周内出票/发货，届时以短信通知，若出票失败系统将会自动退款。");
                }else {
                    startCountdown();
                    statusHintText.setText("支付成功，请耐心等待出票......");
                    ticketStatusText.setText(Formatter.formatMonthDayTime(order.expiresIn) + "前将会出示出票状态，若出票失败系统将在1-3个工作日内原路退还订单金额");
                }
                break;
            case "SUCCESS":
                // For SUCCESS only the action area is hidden, and no hint text is set.
                actionLayout.setVisibility(View.GONE);
                break;
            case "REFUNDING":
                statusHintText.setText("出票失败，系统将在1-3个工作日内原路退还订单金额");
                break;
            case "REFUND":
                statusHintText.setText("出票失败，已成功退款!");
                break;
        }
    }

    private void bindViagogoStatus() {
        pickupMethodText.setText("取票方式：电子票");
        // In this branch the status and action areas stay visible for every status. SUCCESS gives
        // a message naming the order's email and service phone instead of a QR code.
        statusLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        switch (order.status) {
            case "PAYING":
                statusHintText.setText("正在确认付款，请稍候......");
                break;
            case "PAID":
                if(order.isPresell){
                    statusHintText.setVisibility(View.GONE);
                    ticketStatusText.setText("您已成功支付预售票，将在正式公售后一周内出票/发货，届时以短信通知，若出票失败系统将会自动退款。");
                }else {
                    startCountdown();
                    statusHintText.setText("支付成功，请耐心等待出票......");
                    ticketStatusText.setText(Formatter.formatMonthDayTime(order.expiresIn) +"前将会出示出票状态，若出票失败系统将在1-3个工作日内原路退还订单金额");
                }
                break;
            case "SUCCESS":
                ticketStatusText.setText("已成功出票，取票信息已发送至您的邮箱" + order.email + ",请查收邮件下载电子票并自助打印成纸质票进场。如查收不到邮件请联系客服" + order.servicePhone);
                break;
            case "REFUNDING":
                statusHintText.setText("出票失败，系统将在1-3个工作日内原路退还订单金额");
                break;
            case "REFUND":
                statusHintText.setText("出票失败，已成功退款!");
                break;
        }
    }

    private void bindExpressInfo() {
        if(order.ticketType.equals("R_TICKET")){
            expressLayout.setVisibility(View.VISIBLE);
            // The code line joins the bracketed express company and the labeled tracking code, and
            // each part is dropped when empty. For example, a company with no code gives just the
            // bracketed company name.
            expressCodeText.setText((TextUtils.isEmpty(order.expressCompany) ? "":"【"+ order.expressCompany + "】")+ (TextUtils.isEmpty(order.expressCode) ? "" : ("订单编号:"+order.expressCode)));
            // Tracking is requested only when a code exists. Without one, a placeholder status is
            // shown and the more icon and code line are hidden.
            if(!TextUtils.isEmpty(order.expressCode)){
                loadExpress(order.expressCode);
                expressMoreIcon.setVisibility(View.VISIBLE);
                expressCodeText.setVisibility(View.VISIBLE);
            }else{
                expressStatusText.setText("暂无物流信息");
                expressMoreIcon.setVisibility(View.GONE);
                expressCodeText.setVisibility(View.GONE);
            }

        }
    }

    private void bindPrice() {
        // amount includes postage. With amount 400, postage 20 and discountValue 30, the rows read
        // ¥380, -¥30 and a total of ¥370, and the postage row shows ¥20 only for R_TICKET.
        amountText.setText("¥" + Formatter.formatPrice(order.amount - order.postage));
        discountText.setText("-¥" + Formatter.formatPrice(order.discountValue));
        totalText.setText("¥" + Formatter.formatPrice(order.amount - order.discountValue));
        orderTimeText.setText("下单时间:" + Formatter.formatWithPattern(order.createAt, "yyyy/MM/dd   HH:mm"));
        if(order.ticketType.equals("R_TICKET")){
            postageLayout.setVisibility(View.VISIBLE);
            postageText.setText("￥" + Formatter.formatPrice(order.postage));
        }
    }

    private void bindRuleLines() {
        // Rule lines follow the same three branches as bindStatus, so each order type reveals only
        // its own rule texts.
        if(order.mode.equals("VIAGOGO") && order.ticketType.equals("E_TICKET")){
            ticketRuleText.setVisibility(View.VISIBLE);
            viagogoRuleText.setVisibility(View.VISIBLE);
        }
        if(!order.mode.equals("VIAGOGO") && order.ticketType.equals("E_TICKET")){
            ticketRuleText.setVisibility(View.VISIBLE);
            eTicketRuleText.setVisibility(View.VISIBLE);
        }
        if(order.ticketType.equals("R_TICKET")){
            expressRuleText.setVisibility(View.VISIBLE);
        }
        // Every rule text is highlighted whether or not it is visible. Only the service hint takes
        // the phone range.
        highlightText(policyText, false);
        highlightText(ticketRuleText, false);
        highlightText(viagogoRuleText, false);
        highlightText(eTicketRuleText, false);
        highlightText(expressRuleText, false);
        highlightText(serviceNameText, false);
        highlightText(serviceHintText, true);
    }

    private void highlightText(TextView textView, boolean isPhone) {
        // The service hint starts with a 10-character prefix before servicePhone, so offsets 10 to
        // 10 plus the phone length cover the number; an 11-digit phone spans 10 to 21. The leading
        // character also gets a blue span, and other lines pass range 0 to 1 to colorize.
        if(isPhone){
            // 高亮客服电话号码及行首符号
            SpannableString stringSpan = SpanUtils.colorize(textView.getText(), 10, order.servicePhone.length() + 10, getResources().getColor(R.color.blue_primary));
            stringSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_primary)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(stringSpan);
        }else{
            textView.setText(SpanUtils.colorize(textView.getText(), 0, 1, getResources().getColor(R.color.blue_primary)));
        }
    }

    private void startCountdown() {
        // Runs for 15000 ms with a tick every 1000 ms. The timer is given this activity and
        // replaces any earlier reference in refreshTimer.
        refreshTimer = new RefreshCountDown(this, 15000, 1000);
        refreshTimer.start();
    }

    private void loadExpress(String orderCode){
        // The response goes to an ExpressCallback built with this activity. showExpressInfo is the
        // method here that accepts an ExpressInfo.
        HoishowAPI.getExpressInfo(orderCode, new ExpressCallback(MyHoishowTicketDetailActivity.this));
    }

    final void showExpressInfo(ExpressInfo expressInfo) {
        // Only status "success" is treated as data, and an empty list changes nothing. Otherwise
        // the first entry fills the summary line, and every entry, the first included, is appended
        // as a row.
        if(expressInfo.status.equals("success")){
            if(expressInfo.data.size()>0) {
                for (int i = 0; i < expressInfo.data.size(); i++) {
                    if (i == 0) {
                        expressStatusText.setText(Formatter.formatWithPattern(expressInfo.data.get(i).time, "yyyy/MM/dd HH:mm:ss      ") + expressInfo.data.get(i).message);
                    }
                    addExpressRow(expressInfo.data.get(i));
                }
            }
        }else{
            expressStatusText.setText("获取物流信息失败，请重试！");
        }
    }

    private void addExpressRow(ExpressInfo.ExpressMessageInfo info) {
        TextView textView = new TextView(MyHoishowTicketDetailActivity.this);
        // Each row gets 10 dp of vertical padding and is appended to expressInfoLayout without
        // removing earlier rows.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.express_row_text));
        textView.setPadding(0, ViewInjector.dpToPx(this, 10.0F), 0, ViewInjector.dpToPx(this, 10.0F));
        textView.setText(Formatter.formatWithPattern(info.time, "yyyy/MM/dd HH:mm:ss      ") + info.message);
        expressInfoLayout.addView(textView);
    }


    private void addTicketView(Ticket ticket, int index, boolean lastRow) {
        // Inflated with no parent and then added to ticketListLayout before its fields are filled.
        View rowView = LayoutInflater.from(this).inflate(R.layout.ticket_item_layout, null);
        TextView indexText = (TextView) rowView.findViewById(R.id.index);
        TextView areaNameText = (TextView) rowView.findViewById(R.id.item_area_name);
        TextView seatNameText = (TextView) rowView.findViewById(R.id.seat_name);
        TextView ticketCodeText = (TextView) rowView.findViewById(R.id.ticket_code);
        TextView ticketPriceText = (TextView) rowView.findViewById(R.id.price_text);
        View dividerView = rowView.findViewById(R.id.divider_view);
        ticketListLayout.addView(rowView);
        indexText.setText(""+index);
        areaNameText.setText(ticket.areaName);
        ticketCodeText.setText(ticket.code);
        seatNameText.setText(ticket.seatName);
        ticketPriceText.setText("¥" + Formatter.formatPrice(ticket.price));
        // Electronic tickets with fixed seats hide the seat name. Physical tickets with selectable
        // seats hide the ticket code, which bindTickets never sets on the tickets it parses.
        if(order.seatType.equals("SELECTED") && order.ticketType.equals("E_TICKET")){
            seatNameText.setVisibility(View.GONE);
        }
        if(order.seatType.equals("SELECTABLE") && order.ticketType.equals("R_TICKET")){
            ticketCodeText.setVisibility(View.GONE);
        }
        if(lastRow){
            dividerView.setVisibility(View.GONE);
        }
    }
}
