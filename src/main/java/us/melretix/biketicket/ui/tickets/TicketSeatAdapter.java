package us.melretix.biketicket.ui.tickets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.henrytaro.model.seat.Seat;

/**
 * 选座页已选的座位：区域、座位、票价，点删除取消该座位
 */
public class TicketSeatAdapter extends RecyclerView.Adapter<TicketSeatAdapter.SeatViewHolder> {

    public interface SeatListener {
        void onSeatRemoved(Seat seat);
    }

    private final Context context;
    private final String areaName;
    private final List<Seat> seats = new ArrayList<>();
    private SeatListener seatListener;

    public TicketSeatAdapter(Context context, String areaName) {
        this.context = context;
        this.areaName = areaName;
    }

    public void setSeatListener(SeatListener seatListener) {
        this.seatListener = seatListener;
    }

    public void addSeat(Seat seat) {
        seats.add(seat);
        notifyDataSetChanged();
    }

    public void removeSeat(Seat seat) {
        seats.remove(seat);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeatViewHolder(LayoutInflater.from(context).inflate(R.layout.widget_ticket_item_seat, null));
    }

    @Override
    public void onBindViewHolder(SeatViewHolder holder, int position) {
        final Seat seat = seats.get(position);
        holder.areaText.setText(areaName);
        holder.placeText.setText(seat.getmSeatName());
        holder.priceText.setText("￥" + Formatter.formatPrice(seat.getSeatPrice()));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatListener != null) {
                    seatListener.onSeatRemoved(seat);
                }
            }
        });
    }

    static class SeatViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.textview_ticket_area)
        TextView areaText;
        @ViewInject(R.id.textview_ticket_place)
        TextView placeText;
        @ViewInject(R.id.textview_ticket_price)
        TextView priceText;
        @ViewInject(R.id.button_delete)
        ImageButton deleteButton;

        SeatViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
