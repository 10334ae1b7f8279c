/*
 * Turns one Cinema object, which carries a recents list and a full cinemas list, into the flat
 * list behind a sticky-header RecyclerView. sortCinemas, run by the constructor and again by
 * update, fills the cinemas field in a fixed order. First come the recents, sorted by distance.
 * Next, only when the chosen city equals the located city, up to five copies of the nearest
 * cinemas tagged as nearby. Last come all cinemas ordered by district id. getHeaderId returns each
 * entry's district_id, so neighbouring entries with the same id share one header showing
 * district_name. An optional footer row follows the last cinema and is recognised by position
 * alone.
 */
package us.melretix.biketicket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CinemaAdapter extends RecyclerView.Adapter<CinemaAdapter.ItemViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates a different layout for
     * each one.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_FOOTER = 1;
    OnItemClickListener mOnItemClick;
    /**
     * Written into district_id of tagged entries so they serve as header ids; sortByDistrictId
     * only reorders cinemaDistrict.cinemas, so recents and nearby entries stay in front whatever
     * these values are.
     */
    public final int TYPE_RECENTS = 1024;
    public final int TYPE_NEARBY = 2048;
    //是否显示footview，true：显示，false：不显示
    public boolean mIsShowFooterView = false;
    /**
     * Flattened display list; every adapter position below its size is an index into it, and
     * anything at or past the size is the footer.
     */
    private List<Cinema> cinemas;
    private Context mContext;
    /**
     * User location taken from LocalUser, rebuilt in update; the distance calculations read it.
     */
    private LatLng mLocal;
    private LocalUser mLocalUser;

    public CinemaAdapter(Context context, LocalUser localUser, Cinema cinema, boolean isShowFooterView) {
        cinemas = new ArrayList<>();
        mContext = context;
        mLocalUser = localUser;
        // Must be assigned before sortCinemas, because setCinemaDistance measures from it.
        mLocal = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());
        sortCinemas(cinema);
        mIsShowFooterView = isShowFooterView;
    }


    /**
     * With an empty list, position 0 already counts as the footer.
     */
    private boolean isFooterViewPosition(int position) {
        return position > (cinemas.size() - 1);
    }

    private void removeNeatByCinemas(Cinema cinema, int remove) {
        int size = cinema.cinemas.size() > remove ? remove : cinema.cinemas.size();
        for (int i = 0; i < size; i++) {
            cinema.cinemas.remove(0);
        }
    }


    /**
     * Stores the straight-line distance from mLocal in each entry's nearby field, which
     * sortByNearby then compares.
     */
    private void setCinemaDistance(List<Cinema> cinemas) {
        for (Cinema cinema : cinemas) {
            cinema.nearby = AMapUtils.calculateLineDistance(mLocal,
                    new LatLng(cinema.latitude, cinema.longitude));
        }
    }


    /**
     * Works on clones so that changing district_id and district_name does not touch the originals,
     * which are added again later under their real districts.
     */
    private List<Cinema> setTagToNearByCinemas(Cinema cinema, int number) {
        List<Cinema> nearbyCinemas = new ArrayList<>();
        try {
            for (Cinema c : cinema.cinemas
                    ) {
                nearbyCinemas.add(c.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Clamps the count, e.g. 12 cinemas with number 5 keeps 5, while 3 cinemas keeps 3.
        int size = nearbyCinemas.size() > number ? number : nearbyCinemas.size();
        nearbyCinemas = nearbyCinemas.subList(0, size);
        for (Cinema newCinema : nearbyCinemas) {
            newCinema.district_id = TYPE_NEARBY;
            newCinema.district_name = mContext.getResources().getString(R.string.nearby);
        }
        return nearbyCinemas;
    }

    /**
     * Retags the given objects in place, so the caller's recents are changed too.
     */
    private void setTagToRecents(List<Cinema> recents) {
        for (Cinema recentCinema : recents) {
            recentCinema.district_id = TYPE_RECENTS;
            recentCinema.district_name = mContext.getResources().getString(R.string.recents);
        }
    }

    /**
     * Ascending by district_id, so cinemas of the same district end up next to each other and
     * share one header.
     */
    private void sortByDistrictId(List<Cinema> cinemas) {
        Collections.sort(cinemas, new Comparator<Cinema>() {

            @Override
            public int compare(Cinema lhs, Cinema rhs) {
                return lhs.district_id - rhs.district_id;
            }
        });
    }

    /**
     * Ascending by distance, nearest first.
     */
    private void sortByNearby(List<Cinema> cinemas) {
        Collections.sort(cinemas, new Comparator<Cinema>() {

            @Override
            public int compare(Cinema lhs, Cinema rhs) {
                return Float.compare(lhs.nearby, rhs.nearby);
            }
        });
    }

    /**
     * When the full list is missing or empty, nothing is added, not even the recents.
     */
    private void sortCinemas(Cinema cinemaDistrict) {
        if (null == cinemaDistrict || null == cinemaDistrict.cinemas || cinemaDistrict.cinemas.size() <= 0)
            return;
        // Recents are tagged, measured and sorted on their own, then appended first.
        setTagToRecents(cinemaDistrict.recents);
        setCinemaDistance(cinemaDistrict.recents);
        sortByNearby(cinemaDistrict.recents);
        this.cinemas.addAll(cinemaDistrict.recents);

        // Distances are set before either sort below, since sortByNearby depends on them.
        setCinemaDistance(cinemaDistrict.cinemas);
        //获取实际定位城市
        String realCity = mLocalUser.getRealCityID();
        //获取当前所在城市
        String cityId = mLocalUser.getCityID();
        //如果实际定位城市和当前所在城市相同
        if (cityId.equalsIgnoreCase(realCity)) {
            // This sort must come before setTagToNearByCinemas so the first five copies are the
            // nearest; the district sort on the next lines reorders the originals only, not the
            // copies already appended.
            sortByNearby(cinemaDistrict.cinemas);
            //显示5家附近影院
            cinemas.addAll(setTagToNearByCinemas(cinemaDistrict, 5));
        }
        sortByDistrictId(cinemaDistrict.cinemas);
        cinemas.addAll(cinemaDistrict.cinemas);
    }


    /**
     * Footer positions return 0 as their header id, and onBindHeaderViewHolder hides that header.
     */
    @Override
    public long getHeaderId(int position) {
        if (isFooterViewPosition(position))
            return 0;
        Cinema c = cinemas.get(position);
        return c.district_id;
    }

    /**
     * Returns null for the footer position.
     */
    public Cinema getItem(int position) {
        if (isFooterViewPosition(position))
            return null;
        return cinemas.get(position);
    }

    @Override
    public int getItemCount() {
        // The footer adds one row past the cinemas.
        return mIsShowFooterView ? cinemas.size() + 1 : cinemas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both checks are needed: without the footer flag no position goes past the list, so every
        // row is normal.
        return mIsShowFooterView && isFooterViewPosition(position) ? ITEM_TYPE_FOOTER : ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer gets an empty, hidden header instead of a district name.
        if (isFooterViewPosition(position)) {
            ItemHeadViewHolder headViewHolder = (ItemHeadViewHolder) holder;
            headViewHolder.mTextView.setVisibility(View.GONE);
            return;
        }
        ItemHeadViewHolder headViewHolder = (ItemHeadViewHolder) holder;
        headViewHolder.mTextView.setText(cinemas.get(position).district_name);
        headViewHolder.mTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (isFooterViewPosition(position))
            return;
        final Cinema cinema = cinemas.get(position);
        holder.mCinemaName.setText(cinema.name);
        holder.mCinemaAddress.setText(cinema.address);
        // Every tag is hidden first because holders are recycled; only the checks below turn tags
        // back on.
        holder.txtCFGS.setVisibility(View.GONE);
        holder.txtIMAX.setVisibility(View.GONE);
        holder.txtMeeting.setVisibility(View.GONE);
        holder.txt3D.setVisibility(View.GONE);
        holder.playTypeLayout.setVisibility(View.GONE);
        if (cinema.play_type != null) {
            // Splits on a full-width comma, an ASCII comma, a full-width vertical bar or a pipe,
            // then looks for the giant-screen term or CFGS, and for IMAX, in each piece.
            String[] types = cinema.play_type.split("，|,|｜|\\|");
            for (String s : types
                    ) {
                if (s.contains("巨幕") || s.contains("CFGS")) {
                    holder.txtCFGS.setVisibility(View.VISIBLE);
                } else if (s.contains("IMAX")) {
                    holder.txtIMAX.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.txtMeeting.setVisibility(TextUtils.isEmpty(cinema.show_feature) ? View.GONE : View.VISIBLE);
        // has_imax can show the IMAX tag even when play_type is null or lacks it.
        if (cinema.has_imax) {
            holder.txtIMAX.setVisibility(View.VISIBLE);
        }
        //如果子View都隐藏，那么需要隐藏父View
        int count = holder.playTypeLayout.getChildCount();
        // The tag row stays hidden unless at least one child was made visible above.
        for (int i = 0; i < count; i++) {
            View v = holder.playTypeLayout.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                holder.playTypeLayout.setVisibility(View.VISIBLE);
                break;
            }
        }


        // A null or empty price hides the label; otherwise it reads e.g. "￥35 " followed by the
        // start_price string.
        if (cinema.lowest_price == null || cinema.lowest_price.equals("")) {
            holder.mCinemaLowest.setVisibility(View.GONE);
        } else {
            holder.mCinemaLowest.setVisibility(View.VISIBLE);
            StringBuilder lowest = new StringBuilder();
            lowest.append("￥").append(cinema.lowest_price).append(" ").append(mContext.getResources().getString(R.string.start_price));
            holder.mCinemaLowest.setText(lowest.toString());
        }


        //获取当前所在城市
        String cityId = mLocalUser.getCityID();
        //获取实际定位城市
        String realCity = mLocalUser.getRealCityID();
        //如果实际定位城市和当前所在城市相同
        if (cityId.equalsIgnoreCase(realCity) && mLocalUser.getLatitude() > 0 && mLocalUser.getLongitude() > 0) {
            // Distance is shown only when chosen and located cities match and both coordinates are
            // positive; Formatter.getDistance output gets a "km" suffix.
            String distance = Formatter.getDistance(mLocal, new LatLng(cinema.latitude, cinema.longitude));
            holder.mCinemaDistance.setText(distance + "km");
        } else {
            // Cleared so a recycled holder does not keep another cinema's distance.
            holder.mCinemaDistance.setText("");
        }
        // The listener captures the position and cinema at bind time and passes them to
        // mOnItemClick when it is set.
        holder.mCinemaInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClick) {
                    mOnItemClick.onItemClick(v, position, cinema);
                }

            }
        });

    }

    @Override
    public ItemHeadViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cinema_header, parent, false);
        return new ItemHeadViewHolder(v);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case ITEM_TYPE_NORMAL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cinema_list, parent, false);
                break;
            case ITEM_TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_footer, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cinema_list_nearby, parent, false);
                break;
        }
        return new ItemViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClick = listener;
    }

    /**
     * Refreshes the location, empties the list and rebuilds it from the new data;
     * notifyDataSetChanged is used because every row may change.
     */
    public void update(Cinema cinema) {
        mLocal = new LatLng(mLocalUser.getLatitude(), mLocalUser.getLongitude());
        cinemas.clear();
        sortCinemas(cinema);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, Cinema cinema);
    }

    /**
     * The header's only view is mTextView, filled by onBindHeaderViewHolder.
     */
    public static class ItemHeadViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.text)
        public TextView mTextView;

        public ItemHeadViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.cinema_name)
        public TextView mCinemaName;
        @ViewInject(R.id.cinema_address)
        public TextView mCinemaAddress;
        @ViewInject(R.id.cinema_distance)
        public TextView mCinemaDistance;
        @ViewInject(R.id.cinema_lowest_price)
        public TextView mCinemaLowest;
        @ViewInject(R.id.ll_cinema)
        View mCinemaInfo;
        @ViewInject(R.id.playtype)
        ViewGroup playTypeLayout;
        @ViewInject(R.id.txt_3d)
        TextView txt3D;
        @ViewInject(R.id.txt_cfgd)
        TextView txtCFGS;
        @ViewInject(R.id.txt_imax)
        TextView txtIMAX;
        @ViewInject(R.id.txt_meeting)
        TextView txtMeeting;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
