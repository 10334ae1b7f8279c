/*
 * Lists a user's tickets in one of two modes, chosen by whichever setter ran last. Film mode shows
 * each film order as a ticket row. Show mode builds a sectioned list: an upcoming title with the
 * upcoming orders, then an all-tickets title with every order, and a section is omitted when its
 * list is empty. getItemViewType, getItemCount and getItem share one position layout, and
 * onCreateViewHolder and onBindViewHolder use it to pick title or ticket rows. Row taps report
 * only the position to the supplied listener, which can resolve the order through getFilmItem or
 * getItem.
 */
package us.melretix.biketicket.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.OnRecyclerviewItemClickListener;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class MyTicketsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The show-mode view types are distinct from 0, which film mode returns through
     * super.getItemViewType.
     */
    private static final int ITEM_TYPE_COMING_TICKET = 5;
    private static final int ITEM_TYPE_COMING_TITLE = 3;
    private static final int ITEM_TYPE_ALL_TICKET = 6;
    private static final int ITEM_TYPE_ALL_TITLE = 4;
    private static final String LogTag = MyTicketsAdapter.class.getSimpleName();
    /**
     * Starting with empty lists keeps getItemCount from failing before data arrives.
     */
    private List<Order> filmOrderList = new ArrayList<>();
    private List<HoishowOrder> hoishowComingOrderList = new ArrayList<>();
    private List<HoishowOrder> hoishowAllOrderList = new ArrayList<>();
    private Context context;
    OnRecyclerviewItemClickListener onRecyclerviewItemClickListener;

    public MyTicketsAdapter(Context context, OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        this.context = context;
        this.onRecyclerviewItemClickListener = onRecyclerviewItemClickListener;
    }

    private final static int FILM_INDEX = 1;
    private final static int HOISHOW_INDEX = 2;
    /**
     * Starts at 0, which matches neither mode, so getItemCount returns 0 until a setter runs.
     */
    private int dataIndex;

    /**
     * Switching to film mode makes every row a ticket row indexed straight into this list.
     */
    public void setFilmOrderData(List<Order> filmOrderList) {
        BikeLog.d(LogTag, "setFilmOrderData");
        this.filmOrderList = filmOrderList;
        dataIndex = FILM_INDEX;
        notifyDataSetChanged();
    }

    /**
     * Both show lists arrive together because the section layout depends on the sizes of both.
     */
    public void setHoishowOrderData(List<HoishowOrder> hoishowAllOrderList, List<HoishowOrder> hoishowComingOrderList) {
        this.hoishowAllOrderList = hoishowAllOrderList;
        this.hoishowComingOrderList = hoishowComingOrderList;
        dataIndex = HOISHOW_INDEX;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        // With 2 upcoming orders: position 0 is the upcoming title, 1 and 2 are upcoming tickets,
        // 3 is the all-tickets title and 4 onward are all-ticket rows. With none upcoming,
        // position 0 is the all-tickets title.
        if (dataIndex == HOISHOW_INDEX) {
            int comingSize = hoishowComingOrderList.size();
            if (comingSize > 0) {
                if (position == 0) {
                    result = ITEM_TYPE_COMING_TITLE;
                } else if (position <= comingSize) {
                    result = ITEM_TYPE_COMING_TICKET;
                } else if (position == comingSize + 1) {
                    result = ITEM_TYPE_ALL_TITLE;
                } else {
                    result = ITEM_TYPE_ALL_TICKET;
                }
            } else {
                if (position == 0) {
                    result = ITEM_TYPE_ALL_TITLE;
                } else {
                    result = ITEM_TYPE_ALL_TICKET;
                }
            }
        } else {
            result = super.getItemViewType(position);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (dataIndex == FILM_INDEX) {
            if (filmOrderList.size() > 0) {
                count = filmOrderList.size();
            }
        } else if (dataIndex == HOISHOW_INDEX) {
            // Each non-empty section adds one title row. For example, 2 upcoming and 3 total
            // orders give (2+1)+(3+1) = 7 rows.
            if (hoishowComingOrderList.size() > 0) {
                count += hoishowComingOrderList.size() + 1;
            }
            if (hoishowAllOrderList.size() > 0) {
                count += hoishowAllOrderList.size() + 1;
            }
        }
        return count;
    }

    /**
     * Indexes the film list directly without checking the mode, so it only matches the displayed
     * rows in film mode.
     */
    public Order getFilmItem(int position) {
        return filmOrderList.get(position);
    }

    /**
     * Returns an empty string in show mode, because film positions do not apply there.
     */
    public String getFilmItemId(int position) {
        String result;
        if (dataIndex != FILM_INDEX) {
            result = "";
        } else {
            result = filmOrderList.get(position).out_id;
        }
        return result;
    }

    /**
     * Maps a position back to its order through the view type; title rows return null.
     */
    public HoishowOrder getItem(int position) {
        HoishowOrder result = null;
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_COMING_TICKET) {
            return hoishowComingOrderList.get(position - 1);
        } else if (viewType == ITEM_TYPE_ALL_TICKET) {
            int comingSize = hoishowComingOrderList.size();
            if (comingSize > 0) {
                // Skips the upcoming title, the upcoming orders and the all-tickets title. With 2
                // upcoming orders, position 4 gives index 4 - 2 - 2 = 0.
                result = hoishowAllOrderList.get(position - 2 - comingSize);
            }else{
                // Without an upcoming section only the all-tickets title precedes the row, so one
                // is subtracted.
                result=hoishowAllOrderList.get(position - 1);
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    class TitleViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ticket_title_textview)
        TextView ticketTitleTextView;

        TitleViewHolder(View view) {
            super(view);
            ViewUtils.inject(this, view);
        }
    }

    /**
     * The root view is kept so the whole row, not just a child, takes the click.
     */
    class TicketViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.my_ticket_count_textview)
        TextView ticketCountTextView;
        @ViewInject(R.id.my_ticket_show_name_textview)
        TextView ticketShowNameTextView;
        @ViewInject(R.id.my_ticket_show_time_textview)
        TextView ticketShowTimeTextView;
        @ViewInject(R.id.my_ticket_show_stadium_textview)
        TextView ticketShowStadiumTextView;
        @ViewInject(R.id.my_ticket_image_simpledraweeview)
        SimpleDraweeView ticketPosterImageView;
        @ViewInject(R.id.my_ticket_status_textview)
        TextView ticketStatusTextView;
        @ViewInject(R.id.play_type_textview)
        TextView playTypeTextView;
        View view;

        TicketViewHolder(View view) {
            super(view);
            ViewUtils.inject(this, view);
            this.view = view;
        }
    }


    /**
     * Unrecognised statuses share the colour used for OUTDATE.
     */
    private int getStatusColor(String status) {
        int color;
        if (status.equals("PENDING")) {
            color = context.getResources().getColor(R.color.order_status_unpaid);
        } else if (status.equals("PAID")) {
            color = context.getResources().getColor(R.color.order_status_paid);
        } else if (status.equals("SUCCESS")) {
            color = context.getResources().getColor(R.color.order_status_ok);
        } else if (status.equals("OUTDATE")) {
            color = context.getResources().getColor(R.color.ticket_status_invalid);
        } else if (status.equals("REFUND")) {
            color = context.getResources().getColor(R.color.order_status_refunding);
        } else {
            color = context.getResources().getColor(R.color.ticket_status_invalid);
        }
        return color;
    }

    /**
     * Rows 0 and 1 days from today get a today or tomorrow word; other dates get yyyy-MM-dd.
     */
    private String getDateTime(long time) {
        int todaySubDays = Formatter.daysFromToday(new Date(time));
        String result;
        if (todaySubDays == 0) {
            result = "今天";
        } else if (todaySubDays == 1) {
            result = "明天";
        } else {
            result = Formatter.formatToString(time, "yyyy-MM-dd");
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (dataIndex == HOISHOW_INDEX) {
            int viewType = getItemViewType(position);
            // Title rows need no binding because their text is set once when the holder is
            // created.
            if (viewType == ITEM_TYPE_COMING_TICKET | viewType == ITEM_TYPE_ALL_TICKET) {
                HoishowOrder order = getItem(position);
                TicketViewHolder ticketViewHolder = (TicketViewHolder) holder;
                ticketViewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRecyclerviewItemClickListener != null) {
                            onRecyclerviewItemClickListener.OnItemClick(v, position);
                        }
                    }
                });
                String url;
                // A missing ticket picture becomes an empty URI rather than a null one.
                if (!TextUtils.isEmpty(order.ticketPic)) {
                    url = order.ticketPic;
                } else {
                    url = "";
                }
                ticketViewHolder.ticketPosterImageView.setImageURI(Uri.parse(url));
                ticketViewHolder.ticketCountTextView.setText("" + order.ticketCount);
                ticketViewHolder.ticketShowNameTextView.setText(order.showName);
                // The day part is followed by the time, so a show at 19:30 today reads as the
                // today word plus " 19:30".
                String dateTime = getDateTime(order.showTime) + Formatter.formatToString(order.showTime, " HH:mm");
                ticketViewHolder.ticketShowTimeTextView.setText("演出时间：" + dateTime);
                ticketViewHolder.ticketShowStadiumTextView.setText("场馆：" + order.stadiumName);
                ticketViewHolder.ticketStatusTextView.setText(order.getStatusDescriptionString());
                ticketViewHolder.ticketStatusTextView.setTextColor(getStatusColor(order.status));
            }
        } else if (dataIndex == FILM_INDEX) {
            Order order = filmOrderList.get(position);
            BikeLog.d(LogTag, order.toString());
            TicketViewHolder ticketViewHolder = (TicketViewHolder) holder;
            ticketViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerviewItemClickListener != null) {
                        onRecyclerviewItemClickListener.OnItemClick(v, position);
                    }
                }
            });

            Uri fixPosterUri = new UIHelper(context).getFixPosterUri(order.film.poster);
            ticketViewHolder.ticketPosterImageView.setImageURI(fixPosterUri);
            ticketViewHolder.ticketCountTextView.setText(String.valueOf(order.quantity));
            // The play type is shown in parentheses, or left blank when absent.
            ticketViewHolder.playTypeTextView.setText(TextUtils.isEmpty(order.film.play_type) ? "" : "(" + order.film.play_type + ")");
            ticketViewHolder.ticketShowNameTextView.setText(order.film_name);
            String dateTime = getDateTime(order.show_time) + Formatter.formatToString(order.show_time, " HH:mm");
            ticketViewHolder.ticketShowTimeTextView.setText("放映时间：" + dateTime);
            ticketViewHolder.ticketShowStadiumTextView.setText("影院：" + order.cinema_name);
            // A PAID order whose expires_in is before the current time in milliseconds is labelled
            // as refunding instead of using its own description.
            if (order.status.equals("PAID") && order.expires_in < new Date().getTime()) {
                ticketViewHolder.ticketStatusTextView.setText("退款中");
            } else {
                ticketViewHolder.ticketStatusTextView.setText(order.getStatusDescriptionString());
            }
            // The colour still comes from the stored status, so the relabelled PAID orders keep
            // the paid colour.
            ticketViewHolder.ticketStatusTextView.setTextColor(getStatusColor(order.status));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BikeLog.d(LogTag, "onCreateViewHolder");
        RecyclerView.ViewHolder holder;
        // In film mode every row uses the plain ticket layout whatever the view type.
        if (dataIndex == FILM_INDEX) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_my_ticket_list, null);
            holder = new TicketViewHolder(v);
        } else {
            // The view type alone decides the heading, so the text is set here and survives
            // recycling between rows of the same type.
            if (viewType == ITEM_TYPE_COMING_TITLE | viewType == ITEM_TYPE_ALL_TITLE) {
                View v =LayoutInflater.from(context).inflate(R.layout.item_ticket_title, null);
                TitleViewHolder titleViewHolder = new TitleViewHolder(v);
                if (viewType == ITEM_TYPE_COMING_TITLE) {
                    titleViewHolder.ticketTitleTextView.setText("即将开始");
                } else {
                    titleViewHolder.ticketTitleTextView.setText("所有门票");
                }
                holder = titleViewHolder;
            } else {
                View v=LayoutInflater.from(context).inflate(R.layout.item_my_ticket_list_plus, null);
                holder = new TicketViewHolder(v);
            }


        }
        return holder;
    }


}
