/*
 * Shows each history entry with its title, signed amount and time, reading straight from the
 * activity's history so the two share one list.
 */
package us.melretix.biketicket.ui.wallet;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.BalanceHistory;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

/** The balance history loaded so far, newest first; "-" amounts are payments. */
class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    /**
     * ViewUtils.inject fills the annotated fields from the row view. The holder's fields are then
     * bound for each new position.
     */
    static class Holder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.txtTime)
        TextView time;
        @ViewInject(R.id.txtDesc)
        TextView desc;
        @ViewInject(R.id.txtBalance)
        TextView amount;

        Holder(View view) {
            super(view);
            ViewUtils.inject(this, view);
        }
    }

    final BalanceDetailActivity activity;

    HistoryAdapter(BalanceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Returns zero rows until the first page arrives and history is set.
        return activity.history == null ? 0 : activity.history.balance_histories.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BalanceHistory.BalanceHistories item = activity.history.balance_histories.get(position);
        // The sign comes from the amount string itself. A leading - marks a payment, shown in
        // black as it is; any other amount gets a + and the pink colour #E41863.
        boolean debit = item.amount.startsWith("-");
        holder.desc.setText(item.title);
        holder.amount.setText(debit ? item.amount : "+" + item.amount);
        holder.amount.setTextColor(Color.parseColor(debit ? "#000000" : "#E41863"));
        // created_at is used as epoch milliseconds. The pattern gives year, month and day
        // separated by ". ", then 24-hour time, in the device's default time zone.
        holder.time.setText(new SimpleDateFormat("yyyy. MM. dd   HH:mm").format(new Date(item.created_at)));
    }
}
