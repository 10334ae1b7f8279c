/*
 * Lists the shares taken from one red packet for CollectLuckyMoneyActivity. Each row shows the
 * taker's avatar and name, the word they sent and when the share was created. ReceiversCallback
 * clears and refills activity.receivers and then notifies this adapter, so the list passed in must
 * be that same object for the rows to change.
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
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.utils.Formatter;

/** Who took a share of the red packet, with the word each left. */
class ReceiverAdapter extends BaseAdapter {
    final CollectLuckyMoneyActivity activity;
    private final Context context;
    /**
     * Kept by reference and never changed here; because it is final, it can only be refilled, not
     * replaced.
     */
    private final List<LuckyMoney> receivers;

    ReceiverAdapter(Context context, CollectLuckyMoneyActivity activity, List<LuckyMoney> receivers) {
        this.context = context;
        this.activity = activity;
        this.receivers = receivers;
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
            // Unlike LuckyMoneyAdapter, the same row layout keeps its time view visible here.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_in_red_record_item, parent, false);
        }
        // Each row reads receiver.user, so every share in the list must carry its user.
        LuckyMoney receiver = receivers.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.red_user_portrait))
                .setImageURI(new UIHelper(context).getFixPortraitUri(receiver.user.avatar));
        ((TextView) convertView.findViewById(R.id.red_in_name)).setText(receiver.user.name);
        ((TextView) convertView.findViewById(R.id.in_red_get_msg)).setText(receiver.send_word);
        ((TextView) convertView.findViewById(R.id.in_red_time))
                .setText(Formatter.formatWithPattern(receiver.created_at, "yyyy-MM-dd HH:mm:ss"));
        return convertView;
    }
}
