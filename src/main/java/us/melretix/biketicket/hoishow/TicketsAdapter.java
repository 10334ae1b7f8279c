/*
 * Lists the seats picked so far in a RecyclerView. Callers add and remove ShowData items, each
 * change redraws the whole list, and each row shows the fixed area name, the row and seat number
 * and the price. Deleting is not done here: a row's delete button hands its position to the item
 * listener, whose owner decides what to remove.
 */
package us.melretix.biketicket.hoishow;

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
import us.melretix.biketicket.common.OnRecyclerviewItemClickListener;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.henrytaro.entity.show.ShowData;

public class TicketsAdapter extends RecyclerView.Adapter<TicketsAdapter.TicketViewHolder> {
    private List<ShowData> showDataList = new ArrayList<>();
    private Context mContext;
    private String mAreaName;
    OnRecyclerviewItemClickListener mListener;

    public TicketsAdapter(Context context, String areaName) {
        this.mContext = context;
        this.mAreaName = areaName;
    }

    public void addSeat(ShowData showData) {
        showDataList.add(showData);
        this.notifyDataSetChanged();
    }

    /**
     * Removal uses equals on ShowData and drops only the first match; an item not in the list
     * leaves it unchanged but still triggers a redraw.
     */
    public void removeSeat(ShowData showData) {
        showDataList.remove(showData);
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return showDataList.size();
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        ShowData showData = showDataList.get(position);
        holder.areaTextView.setText(mAreaName);
        // Example: row 5, column 12 renders as 5排12座, and a price of 80 renders as ￥80.00.
        holder.placeTextView.setText(String.format("%d排%d座", showData.getRowNumber(), showData.getColumnNumber()));
        holder.priceTextView.setText(String.format("￥%.2f", showData.getSeatPrice()));
        // A fresh listener is created on each bind to capture this row's position; add and remove
        // both call notifyDataSetChanged, so positions are captured again after each change.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.choose_list_list_item, parent, false);
        return new TicketViewHolder(view);
    }

    public void setOnItemClickListener(OnRecyclerviewItemClickListener listener) {
        mListener = listener;
    }

    class TicketViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.chosen_section_tv)
        TextView areaTextView;
        @ViewInject(R.id.chosen_place_tv)
        TextView placeTextView;
        @ViewInject(R.id.chosen_price_tv)
        TextView priceTextView;
        @ViewInject(R.id.delete_ticket_btn)
        ImageButton deleteButton;

        public TicketViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }

    }
}
