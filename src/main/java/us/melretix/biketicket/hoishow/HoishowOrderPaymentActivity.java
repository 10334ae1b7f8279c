/*
 * Shows a show-ticket order awaiting payment and lets the user pay it by Alipay, WeChat Pay or
 * wallet balance. onCreate binds the views and calls setupViews, which starts an async wallet
 * lookup and wires the listeners. It then either loads the order by id from the server or uses an
 * order object passed in the intent, and setupViewsByOrder renders it and starts an expiry
 * countdown. The payment field, set by the method selector, decides which of toAliPay,
 * toBalancePay or toWePay the pay button runs, and each of them calls HoishowAPI.orderPay. After
 * any Alipay result, a balance-payment success or a WeChat ERR_OK seen in onResume, the screen
 * opens MyHoishowTicketDetailActivity for orderId and finishes.
 */
package us.melretix.biketicket.hoishow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Date;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.BikeConstants;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.film.PayPasswordDialog;
import us.melretix.biketicket.film.SetPayPasswordActivity;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.model.OrderPayment;
import us.melretix.biketicket.model.Ticket;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.tickets.MyHoishowTicketDetailActivity;
import us.melretix.biketicket.util.AlipayResult;
import us.melretix.biketicket.util.EasyAlertDialogHelper;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;

/**
 * mLocalUser, mActivity, mToolBarHelper and the progress and toast helpers used throughout come
 * from the superclass BaseActivity.
 */
public class HoishowOrderPaymentActivity extends BaseActivity {
    private final static String TAG = HoishowOrderPaymentActivity.class.getSimpleName();

    /**
     * These are Message.what codes read by AlipayHandler.handleMessage. For SDK_PAY_FLAG, msg.obj
     * carries the raw result string returned by the Alipay SDK.
     */
    private static final int SDK_PAY_FLAG = 1;              //支付宝
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Request codes matched in onActivityResult. CHOOSE_ADDRESS_AREA has the same value as
     * SDK_CHECK_FLAG, but the two are read by separate dispatchers (activity results and handler
     * messages), so they are never compared with each other.
     */
    private static final int CHOOSE_ADDRESS_AREA=2;
    private static final int REQUEST_SET_PASSWORD = 10;
    @ViewInject(R.id.order_payment_layout)
    RelativeLayout orderPaymentLayout;

    @ViewInject(R.id.out_id)
    TextView outIdTextView;

    @ViewInject(R.id.show_name)
    TextView showNameTextView;

    @ViewInject(R.id.show_time)
    TextView showTimeTextView;

    @ViewInject(R.id.stadium)
    TextView stadiumTextView;

    @ViewInject(R.id.area_name)
    TextView areaNameTextView;

    @ViewInject(R.id.unit_price)
    TextView unitPriceTextView;

    @ViewInject(R.id.get_ticket_area)
    LinearLayout areaTicketLayout;

    @ViewInject(R.id.get_ticket_type)
    TextView getTicketTypeTextView;

    @ViewInject(R.id.hoishow_address)
    RelativeLayout addressDetailLayout;

    @ViewInject(R.id.user_name)
    TextView userNameTextView;

    @ViewInject(R.id.user_mobile)
    TextView userMobileTextView;

    @ViewInject(R.id.address)
    TextView addressTextView;

    @ViewInject(R.id.arrow)
    ImageView arrowImageView;

    @ViewInject(R.id.alipay_select)
    CheckBox alipyCheckBox;

    @ViewInject(R.id.ticket_count)
    TextView ticketCountTextView;

    @ViewInject(R.id.tickets)
    LinearLayout ticketsLayout;

    @ViewInject(R.id.pay)
    CustomFButton payButton;

    @ViewInject(R.id.weixin_select)
    CheckBox weixinChekBox;

    @ViewInject(R.id.deposit_select)
    CheckBox balanceCheckBox;
    
    @ViewInject(R.id.wechat)
    LinearLayout wepayLayout;

    @ViewInject(R.id.alipay)
    LinearLayout alipyLayout;

    @ViewInject(R.id.deposit)
    LinearLayout balanceLayout;

    @ViewInject(R.id.user_deposit)
    TextView userBalanceTextView;

    /**
     * Created again on each toWePay call. The success callback then uses it to hand the signed
     * request to WeChat.
     */
    IWXAPI iwxapi;

    //支付方式
    String payment = "alipay";
    /**
     * Null until it arrives as an intent extra or loadOrderData succeeds. The payment methods and
     * onActivityResult read it, and setupViewsByOrder appends parsed tickets to its tickets list.
     */
    HoishowOrder order;
    /**
     * The id handed to the ticket detail screen after payment. It comes from the "order_id" extra,
     * or is replaced by outId when a full order is passed in.
     */
    String orderId;
    /**
     * Stays 0 until the wallet request succeeds. Until then toBalancePay reports insufficient
     * funds for any positive order amount.
     */
    float balance_of_account = 0;
    /**
     * Set from the wallet response, and set to true again once SetPayPasswordActivity returns
     * RESULT_OK.
     */
    boolean hadPayPassword;
    private String mApiToken;
    private String mMobile;

    /**
     * Token and mobile are cached here because every later API call in this class passes them.
     * toWePay is the exception: it reads them from mLocalUser again.
     */
    private void setupViews() {
        mApiToken = mLocalUser.getApiToken();
        mMobile = mLocalUser.getMobile();
        mToolBarHelper.setTitleViewText("订单支付");

        //查询钱包余额
        WalletAPI.myWallet(mApiToken, new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                Gson gson = new Gson();
                Type type = new TypeToken<Wallet>() {
                }.getType();
                // The wallet response is parsed as a single Wallet object. A failed request is
                // ignored, so the balance stays 0 and hadPayPassword stays false.
                Wallet wallet = gson.fromJson(response, type);
                hadPayPassword = wallet.have_password;
                balance_of_account = wallet.amount;
                userBalanceTextView.setText(String.valueOf(balance_of_account));
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable throwable) {

            }

        });
        // Setting this listener makes the layout clickable. For that reason the
        // setClickable(false) that setupViewsByOrder applies afterwards for e-tickets is the
        // setting that takes effect. The tap needs order to be non-null. Both branches lead to
        // goChooseAddress; the branch without an address shows a prompt first.
        addressDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order.ticketType.equals("E_TICKET"))
                    return;
                if (!TextUtils.isEmpty(order.address)) {
                    goChooseAddress();
                } else {
                    new EasyAlertDialogHelper(mActivity, "", "您当前没有收货地址，请先去添加", "去添加",
                            "取消", false, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doOkAction() {
                           goChooseAddress();
                        }
                    }).show();
                }

            }
        });

        //支付
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // payment only holds the three strings set by the selector listener below and
                // starts as "alipay". An unmatched value would make the button do nothing.
                switch (payment) {
                    case "alipay":
                        toAliPay();
                        break;
                    case "balance":
                        toBalancePay();
                        break;
                    case "wepay":
                        toWePay();
                        break;
                }

            }
        });

        //支付方式选择
        View.OnClickListener listener = new View.OnClickListener() {
            // Clearing all three boxes and then checking the tapped one keeps exactly one method
            // selected, like a radio group. The switch matches the ids of the row layouts, not the
            // checkboxes.
            @Override
            public void onClick(View v) {
                alipyCheckBox.setChecked(false);
                weixinChekBox.setChecked(false);
                balanceCheckBox.setChecked(false);

                switch (v.getId()) {
                    case R.id.alipay:
                        alipyCheckBox.setChecked(true);
                        payment = "alipay";
                        break;
                    case R.id.wechat:
                        weixinChekBox.setChecked(true);
                        payment = "wepay";
                        break;
                    case R.id.deposit:
                        balanceCheckBox.setChecked(true);
                        payment = "balance";
                        break;
                }
            }
        };

        alipyLayout.setOnClickListener(listener);
        balanceLayout.setOnClickListener(listener);
        wepayLayout.setOnClickListener(listener);

    }


    /**
     * 选择收货地址
     */
    final void goChooseAddress() {
        // The current order travels serialized to the address screen. The chosen address comes
        // back through onActivityResult under CHOOSE_ADDRESS_AREA.
        Intent intent = new Intent(this, HoishowAddressActivity.class);
        intent.putExtra("hoishowOrder", order);
        startActivityForResult(intent, CHOOSE_ADDRESS_AREA);
    }

    /**
     * i is the zero-based position in order.tickets, and the row shows i+1. With 3 tickets, the
     * call with i=2 shows "3" and hides the divider bar, because it is the last row.
     */
    private void insertTicketView(Ticket ticket, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_hoishow_electronic_layout, null);
        TextView ticketNumber = (TextView) view.findViewById(R.id.ticket_number);
        TextView areaName = (TextView) view.findViewById(R.id.area_name);
        TextView seatName = (TextView) view.findViewById(R.id.seat_name);
        TextView price = (TextView) view.findViewById(R.id.price);
        View bar = view.findViewById(R.id.bar);
        ticketsLayout.addView(view);

        ticketNumber.setText((i+ 1) + "");
        areaName.setText(ticket.areaName);
        seatName.setText(ticket.seatName);
        price.setText("￥" + ticket.price);
        bar.setVisibility(i == order.tickets.size() - 1 ? View.GONE : View.VISIBLE);

    }


    /*
           支付宝、微信
     */
   final void loadOrderData(final String orderId) {
        // Fetches the order asynchronously and keeps the progress fragment visible until one of
        // the outcomes below hides it.
        showProgressFragment(getString(R.string.loading));
        HoishowAPI.getOrderDetail(mApiToken,mMobile,orderId, new RestResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, String error, Throwable throwable) {
                hideProgress();
                // A status of 0 is treated as a network failure and gets a generic retry message.
                // Any other status shows the server's error text.
                if (statusCode != 0) {
                    showErrorToast(error);
                } else {
                    showLongToast("网络不给力,请重试~");
                }

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // An empty body and a body that parses to null both count as "order not found".
                // Neither case touches the views.
                if (null == response || "".equals(response)) {
                    hideProgress();
                    showErrorToast("没有找到该订单");
                    return;
                }
                Type type = new TypeToken<HoishowOrder>() {
                }.getType();
                Gson gson = new Gson();
                HoishowOrder data = gson.fromJson(response, type);
                if (data == null) {
                    hideProgress();
                    showErrorToast("没有找到该订单");
                    return;
                }
                // The loaded order replaces any order that came from the intent before it is
                // rendered.
                order = data;

                setupViewsByOrder(order);
                hideProgress();
            }
        });
    }
    /**
     * Appends tickets to order.tickets on every call, so rendering the same order object twice
     * duplicates its ticket rows and inflates the count.
     */
    final void setupViewsByOrder(HoishowOrder order) {
        orderPaymentLayout.setVisibility(View.VISIBLE);
        outIdTextView.setText("订单号:" + order.outId);
        showNameTextView.setText(order.showName);
        showTimeTextView.setText("演出时间:" + getDataTime(order.showTime));
        stadiumTextView.setText("场馆:" + order.stadiumName);

        payButton.setText("支付 ¥" + order.amount);
        // 每张票格式: 区域|...|价格[|座位]
        String[] ticketInfo = order.ticketInfo.split(",");
        for (int i = 0; i < ticketInfo.length; i++) {
            String[] fields = ticketInfo[i].split("\\|");
            Ticket ticket = new Ticket();
            ticket.areaName = fields[0];
            ticket.price = Double.parseDouble(fields[2]);
            if (order.seatType.equals("SELECTABLE")) {
                ticket.seatName = fields[3];
            }
            order.tickets.add(ticket);
        }

        // Selectable seating gets one row per ticket. Otherwise a single summary is built from the
        // first ticket's area and price, which takes all tickets to share them. The list always
        // has at least one entry here, because split returns at least one element.
        if (order.seatType.equals("SELECTABLE")) {
            areaTicketLayout.setVisibility(View.GONE);
            for (int i = 0; i < order.tickets.size(); i++) {
                insertTicketView(order.tickets.get(i), i);
            }
        } else {
            areaTicketLayout.setVisibility(View.VISIBLE);
            areaNameTextView.setText(order.tickets.get(0).areaName);
            ticketCountTextView.setText("共" + order.tickets.size() + "张");
            unitPriceTextView.setText("¥" + order.tickets.get(0).price + "/张");
        }

        // E-tickets need no delivery address, so the arrow is hidden and the address row is made
        // non-clickable. Delivered orders without an address keep the layout's default texts.
        if ("E_TICKET".equals(order.ticketType)) {
            addressTextView.setText("购买后凭电子门票入场");
            arrowImageView.setVisibility(View.GONE);
            getTicketTypeTextView.setText("取票方式：电子票");
            addressDetailLayout.setClickable(false);
        } else {
            if (!TextUtils.isEmpty(order.address)) {
                userNameTextView.setVisibility(View.VISIBLE);
                userMobileTextView.setVisibility(View.VISIBLE);
                userNameTextView.setText(order.userName);
                userMobileTextView.setText(order.userMobile);
                getTicketTypeTextView.setText("取票方式：快递(" + order.postage + "元)");
                addressTextView.setText(order.province + order.city +
                        order.district + order.address);
            }
        }

        // expiresIn is used as an absolute epoch time in milliseconds. If it is 15 minutes ahead,
        // the timer runs for 900000 ms. If it has already passed, the remainder is not positive
        // and CountDownTimer calls onFinish right away.
        long remainTime = order.expiresIn - System.currentTimeMillis();
        CountDownTimer countDownTimer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Only disables clicks when time runs out. The payment methods also check expiry
                // themselves with Formatter.getTimeOutMins.
                payButton.setClickable(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Only future times get a short label. A time whose formatDateToInt value equals now's gets 今天
     * and " HH:mm", and one that equals the value for exactly one day from now gets 明天. Every
     * other time, including any past time, uses Formatter.formatDateTime.
     */
    private String getDataTime(long time) {
        if (time - new Date().getTime() >= 0) {
            if (Formatter.formatDateToInt(time) == Formatter.formatDateToInt(new Date().getTime()))
                return "今天" + Formatter.formatToString(time, " HH:mm");
            else if (Formatter.formatDateToInt(time) == Formatter.formatDateToInt(new Date().getTime() + DateUtils.DAY_IN_MILLIS))
                return "明天" + Formatter.formatToString(time, " HH:mm");
        }
        return Formatter.formatDateTime(time);
    }

    /*
           支付宝
     */
    final void toAliPay() {
        // A null order returns without feedback. An order with less than one minute left shows a
        // timeout toast, and no payment request is sent.
        if (order != null) {
            if (Formatter.getTimeOutMins(order.expiresIn) < 1) {
                showShortToast("订单超时");
                dismissProgressDialog();
                return;
            } else {
                showProgressDialog("正在准备支付...");
            }
        } else {
            return;
        }

        // Asks the server to start an Alipay payment with an empty password. The response's sign
        // field is the order string that PayTask needs.
        HoishowAPI.orderPay(mApiToken,mMobile,order.outId, "alipay", "", new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    dismissProgressDialog();
                    Gson gson = new Gson();
                    Type type = new TypeToken<OrderPayment<String>>() {
                    }.getType();
                    OrderPayment<String> orderPayment = gson.fromJson(response, type);
                    final String orderInfo = orderPayment.sign;
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread.
                    // The result string is posted to mHandler rather than touching views from that
                    // thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(HoishowOrderPaymentActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable throwable) {
                dismissProgressDialog();
                if (statusCode != 0) {
                    showErrorToast(error);
                } else {
                    showLongToast("网络不给力,请重试~");
                }
            }

        });

    }

    /**
     * Created during activity construction on the main thread, so its no-argument Handler binds to
     * the main looper and handleMessage runs on the UI thread.
     */
    AlipayHandler mHandler = new AlipayHandler(this);
    //alipay 回调
    static class AlipayHandler extends Handler {
        /**
         * The class is static and holds only a weak reference, so the queued payment message does
         * not keep the activity strongly reachable.
         */
        WeakReference<HoishowOrderPaymentActivity> weakReference;

        public AlipayHandler(HoishowOrderPaymentActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The result code from AlipayResult is compared with the codes in
                    // BikeConstants.ResultCode. An unmatched code shows no toast but still takes
                    // the navigation below.
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    switch (payResult.getResultCode()) {
                        case BikeConstants.ResultCode.RESULT_SUCCESS:
                            weakReference.get().showShortToast("支付成功");
                            break;
                        case BikeConstants.ResultCode.RESULT_PROCESSING:
                            weakReference.get().showShortToast("支付结果确认中");
                            break;
                        case BikeConstants.ResultCode.RESULT_FAIL:
                            weakReference.get().showShortToast("支付失败");
                            break;
                    }
                    // Whatever the result, the handler waits one second, sets the cancellation
                    // flag, opens the ticket detail for orderId and finishes this screen.
                    weakReference.get().dismissProgressDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(weakReference.get(), MyHoishowTicketDetailActivity.class);
                            intent.putExtra("order_id", weakReference.get().orderId);
                            weakReference.get().mLocalUser.setCancellation(true);
                            weakReference.get().startActivity(intent);
                            weakReference.get().finish();
                        }
                    }, 1000);
                    break;
                }
                // Only dismisses the progress dialog and shows an empty toast.
                case SDK_CHECK_FLAG: {
                    weakReference.get().dismissProgressDialog();
                    Toast.makeText(weakReference.get(), "", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /*
    余额支付
     */
    final void toBalancePay() {
        // Compares against the balance loaded at startup. With an amount of 120 and a balance of
        // 100, the user only sees "账户余额不足" (insufficient balance).
        if (order.amount > balance_of_account) {
            showShortToast("账户余额不足");
        } else {
            // Without a pay password the user is sent to set one first. Returning with RESULT_OK
            // sets hadPayPassword, but the user has to tap pay again.
            if (hadPayPassword) {
                payDialog = new PayPasswordDialog
                        .Builder(this)
                        .setOnPayClickListener(new PayPasswordDialog.OnPayClickListener() {
                            @Override
                            public void onClick(final String psw) {
                                balanceToPay(psw);
                            }
                        }).create();
                payDialog.show();
                payDialog.forceToShowInput();
            } else {
                startActivityForResult(new Intent(this, SetPayPasswordActivity.class), REQUEST_SET_PASSWORD);
            }
        }
    }

    /**
     * Kept as a field because it is built in toBalancePay and shown right after creation.
     */
    private PayPasswordDialog payDialog;

    /**
     * Sends the entered password with the "balance" method. The server's response body is not
     * read: any success waits one second, then opens the ticket detail and finishes this screen.
     */
    final void balanceToPay(String psw) {
        showProgressDialog("正在用单车币支付...");
        HoishowAPI.orderPay(mApiToken,mMobile,order.outId,"balance", psw, new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                dismissProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HoishowOrderPaymentActivity.this, MyHoishowTicketDetailActivity.class);
                        intent.putExtra("order_id", orderId);
                        mLocalUser.setCancellation(true);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable throwable) {
                dismissProgressDialog();
                if (statusCode != 0) {
                    showErrorToast(error);
                } else {
                    showLongToast("网络不给力,请重试~");
                }
            }
        });
    }


    /*
     微信支付
      */
    final void toWePay() {
        //微信支付
        iwxapi = WXAPIFactory.createWXAPI(HoishowOrderPaymentActivity.this, "YOUR_WECHAT_APP_ID");
        //将该app注册到微信
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // The WeChat app and its API level are checked before the order and before any progress
        // dialog is shown, so these early returns leave nothing to dismiss.
        if (!iwxapi.isWXAppInstalled()) {
            showLongToast("您还未安装微信,无法完成支付,请先安装微信");
            return;
        }
        int wxSdkVersion = iwxapi.getWXAppSupportAPI();
        // Build.PAY_SUPPORTED_SDK_INT is the lowest WeChat API level that supports payment
        // requests.
        if (wxSdkVersion < Build.PAY_SUPPORTED_SDK_INT) {
            showLongToast("您的微信暂不支持微信支付功能,请更新后重试");
            return;
        }

        // Same null and expiry guard as toAliPay.
        if (order != null) {
            if (Formatter.getTimeOutMins(order.expiresIn) < 1) {
                showShortToast("订单超时");
                dismissProgressDialog();
                return;
            } else {
                showProgressDialog("正在准备支付...");
            }
        } else {
            return;
        }
        HoishowAPI.orderPay(mLocalUser.getApiToken(), mLocalUser.getMobile(), order.outId, "wepay", "", new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                OrderPayment<OrderPayment.WepaySign> payBase = gson.fromJson(response, new TypeToken<OrderPayment<OrderPayment.WepaySign>>() {
                }.getType());
                // Copies the server-signed payment fields one to one into PayReq. sendReq only
                // hands the request to the WeChat app, and this activity reads the outcome later
                // from BikeApplication.WXPayStatus in onResume.
                PayReq request = new PayReq();
                request.appId = payBase.sign.appid;
                request.partnerId = payBase.sign.partnerid;
                request.prepayId = payBase.sign.prepayid;
                request.packageValue = payBase.sign.package_value;
                request.nonceStr = payBase.sign.noncestr;
                request.timeStamp = payBase.sign.timestamp;
                request.sign = payBase.sign.sign;
                iwxapi.sendReq(request);
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable throwable) {
                dismissProgressDialog();
                if (statusCode != 0) {
                    showErrorToast(error);
                } else {
                    showLongToast("网络不给力,请重试~");
                }
            }


        });


    }

    /**
     * Only RESULT_OK is handled, so a cancelled address or password screen leaves the order and
     * the flags as they were.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_ADDRESS_AREA:
                    userMobileTextView.setVisibility(View.VISIBLE);
                    userNameTextView.setVisibility(View.VISIBLE);
                    // The returned address is written into order, so a later goChooseAddress
                    // passes the updated address along. If it comes back empty, the name and
                    // mobile views are already visible but keep their old text.
                    order.userName = data.getStringExtra("user_name");
                    order.userMobile = data.getStringExtra("user_mobile");
                    order.province = data.getStringExtra("province");
                    order.city = data.getStringExtra("city");
                    order.district = data.getStringExtra("district");
                    order.address = data.getStringExtra("address");
                    if (!TextUtils.isEmpty(order.address)) {
                        userNameTextView.setVisibility(View.VISIBLE);
                        userMobileTextView.setVisibility(View.VISIBLE);
                        userNameTextView.setText(order.userName);
                        userMobileTextView.setText(order.userMobile);
                        addressTextView.setText(order.province + order.city + order.district + order.address);
                    }
                    break;
                case REQUEST_SET_PASSWORD:
                    // The password screen returned success, so the next balance payment goes
                    // straight to the password dialog.
                    hadPayPassword = true;
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The confirmation appears only while more than one second remains before expiry. A null
        // or expired order closes immediately.
        if (order != null && order.expiresIn - System.currentTimeMillis() > 1000) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确认放弃支付？您可以在“入场券”内继续支付本订单")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters: the layout must be set before injection, and injection must
        // happen before setupViews attaches listeners to the injected views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_order_payment);
        initToolBar();
        ViewUtils.inject(this);
        setupViews();
        Intent intent = getIntent();
        // Both extras are read. An id starts the async load, and a full order is rendered
        // immediately and replaces orderId with its outId.
        orderId = intent.getStringExtra("order_id");
        order = (HoishowOrder) intent.getSerializableExtra("order");
        if (!TextUtils.isEmpty(orderId)) {
            loadOrderData(orderId);
        }
        if (order != null) {
            orderId = order.outId;
            setupViewsByOrder(order);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        BikeApplication bikeApplication = (BikeApplication) getApplication();
        // This check runs on every resume, including the first one and the return from WeChat.
        // After ERR_OK the status is set to 1, which matches neither handled case, so a later
        // resume will not navigate again.
        switch (bikeApplication.WXPayStatus) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                dismissProgressDialog();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 微信支付成功后重置状态
                bikeApplication.WXPayStatus = 1;
                dismissProgressDialog();
                Intent intent = new Intent(this, MyHoishowTicketDetailActivity.class);
                intent.putExtra("order_id", orderId);
                mLocalUser.setCancellation(true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onToolBarLeftViewClick(View view) {
        // The toolbar back button goes through the same expiry-aware confirmation as the system
        // back key.
        onBackPressed();
    }
}
