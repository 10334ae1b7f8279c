/*
 * Shows the details of one film ticket order, fetched by the id passed in the launching intent.
 * onCreate sets up the toolbar and the annotated views, then calls loadData, which requests the
 * order with the local user's API token. A successful response is parsed from JSON into currOrder,
 * and then updateOrder copies its fields into the views. A failure with status 0 offers a retry
 * that reloads the same id, while other failures only show a toast.
 */
package us.melretix.biketicket.tickets;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class MyFilmTicketDetailActivity extends BaseActivity {

    @ViewInject(R.id.root_view)
    View mRootView;
    @ViewInject(R.id.layout_message)
    LinearLayout layoutMessage;
    @ViewInject(R.id.ticket_message)
    TextView ticketMessage;
    @ViewInject(R.id.layout_info)
    LinearLayout layoutInfo;
    @ViewInject(R.id.ticket_info)
    TextView ticketInfo;
    @ViewInject(R.id.ticket_provider)
    TextView ticketProvider;
    @ViewInject(R.id.ticket_provider_phone)
    TextView ticketProviderPhone;
    @ViewInject(R.id.ticket_amount)
    TextView ticketAmount;
    @ViewInject(R.id.ticket_count)
    TextView ticketCount;
    @ViewInject(R.id.ticket_name)
    TextView ticketName;
    @ViewInject(R.id.ticket_play_time)
    TextView ticketPlayTime;
    @ViewInject(R.id.ticket_cinema_hell)
    TextView ticketCinemaHell;
    @ViewInject(R.id.ticket_seat)
    TextView ticketSeat;



    /**
     * This is set only by a successful load, and updateOrder reads it, so updateOrder must run
     * after it is assigned.
     */
    Order currOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_film_ticket_detail);
        initToolBar();

        ViewUtils.inject(this);

        mToolBarHelper.setTitleViewText("电影票信息");

        loadData(getIntent().getStringExtra("id"));
    }

    final void loadData(final String id) {
        showProgressFragment(getString(R.string.message_loading));
        OrderAPI.orderById(id, mLocalUser.getApiToken(), new RestResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, String error_message, Throwable throwable) {
                removeProgressFragment();
                // Status 0 is treated as a retriable failure and brings up the retry screen. Any
                // other code just shows the server's error message.
                if (statusCode == 0) {
                    showRetryFragment(new RetryFragment.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            showProgressFragment(getString(R.string.message_loading));
                            // The progress fragment shows for 500 ms before loadData runs again,
                            // and loadData then shows its own progress fragment.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeProgressFragment();
                                    loadData(id);
                                }
                            }, 500);
                        }
                    });
                } else {
                    showErrorToast(error_message);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                removeProgressFragment();
                // The TypeToken gives Gson the target type, and the whole response body is mapped
                // onto a single Order.
                currOrder = new Gson().fromJson(content, new TypeToken<Order>() {
                }.getType());
                updateOrder();
            }
        });
    }

    final void updateOrder() {

        //初始化状态信息
        mRootView.setVisibility(View.VISIBLE);
        // %.0f prints the amount with no decimals and rounds half up, so 35.5 shows as ￥36.
        ticketAmount.setText(String.format("￥%.0f", currOrder.amount));
        ticketCount.setText(String.valueOf(Formatter.getCountSeats(currOrder.seat_info)));
        ticketName.setText(currOrder.film_name);
        ticketPlayTime.setText(Formatter.formatDateTime(currOrder.show_time));
        ticketCinemaHell.setText(currOrder.cinema_name + " " + currOrder.hall_name);
        ticketSeat.setText(Formatter.formatSeatInfo(currOrder.seat_info));
        ticketProvider.setText("票务商： " + currOrder.source_name);
        ticketProviderPhone.setText("客服电话： " + currOrder.source_phone);

        // An empty key switches the page from the ticket-info panel to the status-message panel,
        // and each branch shows exactly one of the two.
        if (currOrder.key.length() == 0) {
            layoutInfo.setVisibility(View.GONE);
            layoutMessage.setVisibility(View.VISIBLE);

            // expires_in is compared with the current time in epoch milliseconds. A PAID order
            // whose deadline has passed gets the failed-with-refund message, and one still within
            // its deadline gets the in-progress message that names the deadline.
            if (currOrder.status.equals("PAID") && currOrder.expires_in < new Date().getTime()) {
                ticketMessage.setText("出票失败，系统将在1-3个工作日内自动退款");
            } else if (currOrder.status.equals("PAID") && currOrder.expires_in >= new Date().getTime()) {
                // Only the hour and minute of the deadline are shown, so an expires_in of 14:05
                // local time prints as 14:05.
                DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                ticketMessage.setText("支付成功，正在出票，请稍候……\n" +
                        "如" + dateFormat.format(new Date(currOrder.expires_in)) + "仍未成功出票，系统将在1-3个工作日内自动退款");
            } else if (currOrder.status.equals("REFUND")) {
                ticketMessage.setText("出票失败，已成功退款");
            } else {
                // Any other status falls back to the order's own description text.
                ticketMessage.setText(currOrder.getStatusDescriptionString());
            }
        } else {
            layoutInfo.setVisibility(View.VISIBLE);
            layoutMessage.setVisibility(View.GONE);

            // With a non-empty key, ticket_info is shown as it is, and the status messages are
            // hidden.
            ticketInfo.setText(currOrder.ticket_info);
        }
    }
}
