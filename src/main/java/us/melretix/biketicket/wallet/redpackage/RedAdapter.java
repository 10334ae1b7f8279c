/*
 * Renders a list of red packets as rows whose content depends on a mode set through resetData:
 * received packets show the sender's avatar, name and unit price, while sent packets show a
 * dispatched/quantity count and the total amount. Each row's subviews are looked up once into a
 * RedViewHolder kept in the row's tag, so recycled rows skip that lookup. Calling resetData swaps
 * both the list and the mode, then triggers a redraw.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.RedPacket;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.UIHelper;

public class RedAdapter extends BaseAdapter {
    private static final int IN_RED_INDEX = 1;
    private static final int OUT_RED_INDEX = 2;
    private Context context;
    private List<RedPacket> redPackets;
    // Which list is shown: received ("in") or sent ("out") red packets
    private int dataIndex;

    public RedAdapter(Context context, List<RedPacket> redPackets) {
        this.context = context;
        this.redPackets = redPackets;
    }

    @Override
    public int getCount() {
        return redPackets.size();
    }

    @Override
    public Object getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position indexes redPackets directly, so the list must only be replaced through
        // resetData, which notifies the view of the change.
        RedPacket redPacket = redPackets.get(position);

        RedViewHolder holder;
        // Only freshly inflated rows get a new holder; recycled rows rely on the tag set here, so
        // every row handed back in convertView must have been built by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_red_enverlop, parent, false);
            holder = new RedViewHolder(RedAdapter.this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RedViewHolder) convertView.getTag();
        }

        String time = Formatter.formatToString(redPacket.created_at, "yyyy-MM-dd HH:mm:ss");
        String status = "";

        // If resetData has not yet run, dataIndex is still 0 and neither branch runs, so only the
        // time and an empty status are set. A status code outside 0 to 3 also leaves the label
        // empty.
        if (dataIndex == IN_RED_INDEX) {
            if (redPacket.status == 0) status = "未支付";
            else if (redPacket.status == 1) status = "处理中";
            else if (redPacket.status == 2) status = "已领取";
            else if (redPacket.status == 3) status = "已过期";

            // Both branches set the visibility of the avatar and the count text because a recycled
            // row may last have been drawn in the other mode.
            holder.avatarImageView.setVisibility(View.VISIBLE);
            holder.getTextView.setVisibility(View.GONE);
            Uri uri = new UIHelper(context)
                    .getFixPortraitUri(redPacket.send_packet.user.avatar);
            holder.avatarImageView.setImageURI(uri);

            holder.nameTextView.setText(redPacket.send_packet.user.name + "派发的红包");
            holder.amountTextView.setText("￥ " + redPacket.send_packet.unit_price);
        } else if (dataIndex == OUT_RED_INDEX) {
            if (redPacket.status == 0) status = "未支付";
            else if (redPacket.status == 1) status = "派送中";
            else if (redPacket.status == 2) status = "派送完";
            else if (redPacket.status == 3) status = "已过期";

            holder.avatarImageView.setVisibility(View.GONE);
            holder.getTextView.setVisibility(View.VISIBLE);
            // For example, dispatch 3 and quantity 10 give "3/10".
            String receiveTextFormat = redPacket.dispatch + "/" + redPacket.quantity;
            holder.getTextView.setText(receiveTextFormat);

            holder.nameTextView.setText("我发的红包");
            holder.amountTextView.setText("￥" + redPacket.amount);
        }

        holder.timeTextView.setText(time);
        holder.statusTextView.setText(status);

        return convertView;
    }


    public void resetData(List<RedPacket> data, String tag) {
        // A tag other than "in" or "out" keeps the previous mode but still replaces the data. A
        // null tag throws a NullPointerException before the data is replaced.
        if (tag.equals("in")) {
            dataIndex = IN_RED_INDEX;
        } else if (tag.equals("out")) {
            dataIndex = OUT_RED_INDEX;
        }
        redPackets = data;
        notifyDataSetChanged();
    }

}
