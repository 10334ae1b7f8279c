/*
 * Shows a list of coupons with one footer row always added at the end. Tapping a coupon's rules
 * area expands or collapses its restriction panel. mViewShowIndex records which positions are
 * expanded, so the state survives view recycling. add inserts a coupon at the top and shifts every
 * recorded index by one so each expansion stays with its coupon. onBindViewHolder sets text,
 * colours and visibility from each Coupon. Only coupons marked isCanUse get a listener on the use
 * button, which reports the position to the OnItemClickListener.
 */
package us.melretix.biketicket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Coupon;
import us.melretix.biketicket.model.Coupon.RestrictCinema;
import us.melretix.biketicket.model.Coupon.RestrictedCity;
import us.melretix.biketicket.model.Coupon.RestrictedFilm;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.DateUtils;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponViewHolder> {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_FOOTER = 1;
    private static final String LogTag = CouponListAdapter.class.getSimpleName();
    OnItemClickListener onItemClickListener;
    /**
     * The constructor replaces this list with the caller's own list, so add also inserts into the
     * caller's list.
     */
    private List<Coupon> couponList = new ArrayList<Coupon>();
    private Context context;
    /**
     * When false, the use button is hidden and the rules area gets a different background.
     */
    private boolean isPay;
    /**
     * Adapter positions whose restriction panel is expanded.
     */
    Set<Integer> mViewShowIndex = new HashSet<>();

    public CouponListAdapter(Context context, List<Coupon> couponList, boolean isPay) {
        this.couponList = couponList;
        // couponList.toString() is called here, so a null list fails in the constructor.
        BikeLog.d(LogTag, couponList.toString());
        this.context = context;
        this.isPay = isPay;
    }

    /**
     * The footer sits at index couponList.size().
     */
    private boolean isFooterViewPosition(int position) {
        return position > (couponList.size() - 1);
    }

    public void add(Coupon coupon) {
        couponList.add(0, coupon);
        // Every index moves down one because the new coupon takes position 0, e.g. expanded {0, 2}
        // becomes {1, 3}; a new set is built so the old one is not changed while it is iterated.
        Set<Integer> shown = new HashSet<>();
        for (int index : mViewShowIndex) shown.add(index + 1);
        mViewShowIndex = shown;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is always one extra footer row, so an empty list still shows one row.
        return couponList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterViewPosition(position) ? ITEM_TYPE_FOOTER : ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, final int position) {
        if ((isFooterViewPosition(position)))
            return;
        Coupon coupon = couponList.get(position);
        if (!isPay) {
            holder.use.setVisibility(View.GONE);
            holder.layout_info_show.setBackgroundResource(R.drawable.dg);
        }
        String couponValue = "￥" + coupon.value;
        holder.couponDesc.setText(coupon.name);
        holder.couponValueTextView.setText(couponValue);
        // Restores the stored expansion state, since this holder may last have shown a different
        // coupon.
        if (mViewShowIndex.contains(position)) {
            holder.layout.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        // The expiry warning appears when DateUtils.getTimeDifference for valid_time returns less
        // than 7.
        if (DateUtils.getTimeDifference(coupon.valid_time) >= 7L) {
            holder.couponOutDate.setVisibility(View.GONE);
        } else {
            holder.couponOutDate.setVisibility(View.VISIBLE);
        }
        // The restricted lists must be non-null. Names are joined with commas and the trailing
        // comma is cut off, e.g. two cities A and B give "A,B" after the label.
        if (coupon.restricted_cities.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (RestrictedCity city : coupon.restricted_cities
                    ) {
                temp.append(city.city_name).append(",");
            }
            holder.city.setText("可兑换城市:" + temp.substring(0, temp.length() - 1));
            holder.city.setVisibility(View.VISIBLE);
        } else {
            holder.city.setVisibility(View.GONE);
        }
        if (coupon.restricted_films.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (RestrictedFilm film : coupon.restricted_films
                    ) {
                temp.append(film.film_name).append(",");
            }
            holder.film.setText("可兑换影片:" + temp.substring(0, temp.length() - 1));
            holder.film.setVisibility(View.VISIBLE);
        } else {
            holder.film.setVisibility(View.GONE);
        }
        if (coupon.restricted_cinemas.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (RestrictCinema cinema : coupon.restricted_cinemas
                    ) {
                temp.append(cinema.cinema_name).append(",");
            }
            holder.cinema.setText("可兑换影院:" + temp.substring(0, temp.length() - 1));
            holder.cinema.setVisibility(View.VISIBLE);
        } else {
            holder.cinema.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty hides the line for both null and "" amounts; otherwise the value sits
        // between the text before and after it.
        if (TextUtils.isEmpty(coupon.restricted_amount)) {
            holder.amount.setVisibility(View.GONE);
        } else {
            holder.amount.setText("满" + coupon.restricted_amount + "元可用");
            holder.amount.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(coupon.restricted_ticket_count)) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setText("购买" + coupon.restricted_ticket_count + "张以上使用");
            holder.count.setVisibility(View.VISIBLE);
        }
        // The valid_time value is formatted as yyyy.MM.dd.
        holder.overTime.setText("有效期至: " + Formatter.formatToString(coupon.valid_time, "yyyy.MM.dd"));
        // Toggles the panel and the set together, keyed by the position captured at bind time, so
        // the state matches what onBindViewHolder restores.
        holder.layout_info_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.layout.getVisibility() == View.VISIBLE) {
                    mViewShowIndex.remove(position);
                    holder.layout.setVisibility(View.GONE);
                } else {
                    mViewShowIndex.add(position);
                    holder.layout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Usable coupons get the primary colour and a use listener; others get the secondary
        // colour and the listener is set to null, so a recycled holder keeps no old listener.
        if (coupon.isCanUse) {
            holder.couponValueTextView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            holder.couponDesc.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            holder.use.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            holder.use.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        } else {
            holder.couponValueTextView.setTextColor(context.getResources().getColor(R.color.text_color_secondary));
            holder.couponDesc.setTextColor(context.getResources().getColor(R.color.text_color_secondary));
            holder.use.setTextColor(context.getResources().getColor(R.color.text_color_secondary));
            holder.use.setOnClickListener(null);
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        // getItemViewType returns only these two types.
        if (viewType == ITEM_TYPE_FOOTER) {
            v = inflater.inflate(R.layout.item_coupon_list_footer, parent, false);
        } else if (viewType == ITEM_TYPE_NORMAL) {
            v = inflater.inflate(R.layout.item_coupon_list, parent, false);
        }
        return new CouponViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.cinema)
        TextView cinema;
        @ViewInject(R.id.film)
        TextView film;
        @ViewInject(R.id.city)
        TextView city;
        @ViewInject(R.id.use_rules)
        LinearLayout layout_info_show;
        @ViewInject(R.id.rules_container)
        LinearLayout layout;
        @ViewInject(R.id.shiyong)
        TextView use;
        @ViewInject(R.id.coupon_description)
        TextView couponDesc;
        @ViewInject(R.id.coupon_out_date)
        TextView couponOutDate;
        @ViewInject(R.id.coupon_value)
        TextView couponValueTextView;
        @ViewInject(R.id.amount)
        TextView amount;
        @ViewInject(R.id.count)
        TextView count;
        @ViewInject(R.id.out_time)
        TextView overTime;
        /**
         * Keeps the item view that ViewUtils.inject reads the annotated fields from.
         */
        View view;

        public CouponViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ViewUtils.inject(this, view);
        }
    }
}
