/*
 * ListView adapter that shows either received or sent red packets in one row layout. A mode set in
 * resetData decides which views are visible and which fields fill them. The fragment builds the
 * adapter with its list, then calls resetData with the loaded list and "collect" or "send". Each
 * row keeps an injected view holder in its tag.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class LuckyMoneyAdapter extends BaseAdapter {

    /**
     * Mode values. mDataIndex starts at 0, which matches neither, so until resetData runs rows
     * fill only time and status.
     */
    private static final int IN_RED_INDEX = 1;
    private static final int OUT_RED_INDEX = 2;

    private Context mContext;
    private List<LuckyMoney> mRedPackets;
    private int mDataIndex;

    public LuckyMoneyAdapter(Context context, List<LuckyMoney> luckyMoneys) {
        mContext = context;
        mRedPackets = luckyMoneys;
    }

    /**
     * type must be non-null. Any string other than the two known ones keeps the previous mode. The
     * list reference is swapped in and the view refreshes.
     */
    public void resetData(List<LuckyMoney> redPackets, String type) {
        if (type.equals("collect")) {
            mDataIndex = IN_RED_INDEX;
        } else if (type.equals("send")) {
            mDataIndex = OUT_RED_INDEX;
        }

        mRedPackets = redPackets;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns an empty string rather than the packet; the fragment's click listener reads its
        // own list instead.
        return "";
    }

    @Override
    public int getCount() {
        // The fragment replaces a null parse result with an empty list before calling resetData,
        // so the list it passes is non-null.
        return mRedPackets.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LuckyMoney redPacket = mRedPackets.get(position);

        RedViewHolder viewHolder;
        // A new row inflates the layout and injects the holder once; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_lucky_money, parent, false);
            viewHolder = new RedViewHolder(this, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RedViewHolder) convertView.getTag();
        }

        String time = Formatter.formatToString(redPacket.created_at, "yyyy-MM-dd HH:mm:ss");

        // Received rows take the sender's avatar, name and unit price from send_packet. Each entry
        // therefore needs send_packet and its user, or a NullPointerException is thrown.
        if (mDataIndex == IN_RED_INDEX) {
            viewHolder.avatarImageView.setVisibility(View.VISIBLE);
            viewHolder.getTextView.setVisibility(View.GONE);
            UIHelper uiHelper = new UIHelper(mContext);
            Uri avatarUri = uiHelper.getFixPortraitUri(redPacket.send_packet.user.avatar);
            viewHolder.avatarImageView.setImageURI(avatarUri);
            viewHolder.nameTextView.setText(redPacket.send_packet.user.name + "派发的红包");
            viewHolder.amountTextView.setText("￥ " + redPacket.send_packet.unit_price);
        } else if (mDataIndex == OUT_RED_INDEX) {
            viewHolder.avatarImageView.setVisibility(View.GONE);
            viewHolder.getTextView.setVisibility(View.VISIBLE);
            // Shows dispatch over quantity: dispatch 3 and quantity 10 give "3/10".
            String redQuantity = redPacket.dispatch + "/" + redPacket.quantity;
            viewHolder.getTextView.setText(redQuantity);
            viewHolder.nameTextView.setText("我发的红包");
            viewHolder.amountTextView.setText("￥" + redPacket.amount);
        }

        // Time and status are set in every mode, so recycled rows never keep old values for them.
        viewHolder.timeTextView.setText(time);

        viewHolder.statusTextView.setText(redPacket.getStatusDesc());

        return convertView;
    }

    static class RedViewHolder {
        @ViewInject(R.id.amount_text)
        TextView amountTextView;
        @ViewInject(R.id.name_text)
        TextView nameTextView;
        @ViewInject(R.id.lucky_probability_text)
        TextView getTextView;
        @ViewInject(R.id.time_text)
        TextView timeTextView;
        @ViewInject(R.id.status_text)
        TextView statusTextView;

        @ViewInject(R.id.avatar_image)
        SimpleDraweeView avatarImageView;

        final LuckyMoneyAdapter adapter;

        public RedViewHolder(LuckyMoneyAdapter adapter, View view) {
            this.adapter = adapter;
            ViewUtils.inject(this, view);
        }
    }
}
