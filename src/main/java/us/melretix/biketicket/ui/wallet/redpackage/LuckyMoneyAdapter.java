/*
 * Lists the users who took a red packet for SendLuckyMoneyActivity, one row per user. setList
 * swaps in both the user list and the packet and redraws. Each row shows the user's avatar and
 * name beside the packet's unit_price, so every row shows the same amount.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.utils.Formatter;

/** The takers of a red packet, each with the share's amount. */
class LuckyMoneyAdapter extends BaseAdapter {
    final SendLuckyMoneyActivity activity;
    private final Context context;
    /**
     * Replaced by setList; until then the list given to the constructor is shown.
     */
    private List<User> receivers;
    /**
     * Null until setList runs, and getView reads its unit_price, so setList must come before any
     * row is drawn.
     */
    private LuckyMoney luckyMoney;
    boolean hasMore;

    LuckyMoneyAdapter(Context context, SendLuckyMoneyActivity activity, List<User> receivers) {
        this.context = context;
        this.activity = activity;
        this.receivers = receivers;
    }

    void setList(List<User> receivers, LuckyMoney luckyMoney) {
        this.receivers = receivers;
        this.luckyMoney = luckyMoney;
        notifyDataSetChanged();
    }

    void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_in_red_record_item, parent, false);
            // The time view is hidden once, when the row is inflated; recycled rows keep it hidden
            // because no code here shows it again.
            convertView.findViewById(R.id.in_red_time).setVisibility(View.GONE);
        }
        // Rows are recycled, so every field is set again for each position.
        User user = receivers.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.red_user_portrait))
                .setImageURI(new UIHelper(context).getFixPortraitUri(user.avatar));
        ((TextView) convertView.findViewById(R.id.red_in_name)).setText(user.username);
        ((TextView) convertView.findViewById(R.id.in_red_get_msg)).setText("￥ " + Formatter.formatPrice(luckyMoney.unit_price));
        return convertView;
    }
}
