/*
 * Binds each Show to a row: the start time, and the end time computed from the start plus the
 * film's duration. The row also shows language and play type, the hall, the app's price, and the
 * cinema's price struck through. A row click goes with its position to the listener, if one is
 * set. The list is kept as given, not copied, so changes to it need a notify call before they
 * show.
 */
package us.melretix.biketicket.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Show;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

/** The showtimes of a film at a cinema on one day; a row's click goes to the listener. */
public class ShowsAdapter extends RecyclerView.Adapter<ShowsAdapter.ViewHolder> {

    private final List<Show> shows;
    /**
     * The film's length in minutes, which onBindViewHolder turns into milliseconds.
     */
    private final int duration;
    private OnItemClickListener mOnItemClickListener;

    public ShowsAdapter(List<Show> shows, int duration) {
        this.shows = shows;
        this.duration = duration;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return shows.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Show show = shows.get(position);
        holder.start.setText(Formatter.formatHourMinute(show.show_time));
        // 120 minutes gives 7,200,000 added to show_time, so show_time must be in milliseconds for
        // the end time to come out right. The L widens the multiplication to long.
        holder.end.setText(Formatter.formatHourMinute(show.show_time + duration * 60 * 1000L) + "散场");
        holder.type.setText(show.language + " " + show.play_type);
        holder.hall.setText(show.hall_name);
        holder.price.setText("￥" + show.danche_price);
        holder.cinemaPrice.setText("￥" + show.cinema_price);
        // The strike flag is OR-ed onto the current flags. Because views are recycled, each bind
        // sets it again and it is never cleared.
        holder.cinemaPrice.setPaintFlags(holder.cinemaPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Its views are filled by ViewUtils.inject from the row view in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.show_start)
        TextView start;
        @ViewInject(R.id.show_end)
        TextView end;
        @ViewInject(R.id.show_type)
        TextView type;
        @ViewInject(R.id.show_hall)
        TextView hall;
        @ViewInject(R.id.show_price)
        TextView price;
        @ViewInject(R.id.show_cinema_price)
        TextView cinemaPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
