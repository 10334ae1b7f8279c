/*
 * Supplies the ListView rows for the people who took part in a red packet, turning each RedPacket
 * into an avatar, a name, an optional message and a creation time. The activity creates it with an
 * empty list, and CollectListHandler later swaps in server data through resetData, which makes the
 * list redraw.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.RedPacket;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.UIHelper;

class RedPartakeAdapter extends BaseAdapter {

    final SendTypeRedEnvelopeActivity activity;

    private List<RedPacket> redPacketList;

    private Context context;

    /**
     * The list is kept as given, not copied, and it must not be null because getCount calls size
     * on it.
     */
    public RedPartakeAdapter(SendTypeRedEnvelopeActivity activity, Context context, List list) {
        super();
        this.activity = activity;
        redPacketList = list;
        this.context = context;
    }

    public int getCount() {
        return redPacketList.size();
    }

    public Object getItem(int position) {
        return redPacketList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not stay attached to the same record
        // after resetData.
        return position;
    }

    /**
     * Rows are recycled. Only when no view is passed in is a row inflated and its holder stored as
     * the tag; otherwise the tag's holder is reused, so every field must be set again here.
     */
    public View getView(int position, View view, ViewGroup parent) {
        RedPacket red = redPacketList.get(position);
        RedPartakeViewHolder viewholder;
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.layout_in_red_record_item, parent, false);
            viewholder = new RedPartakeViewHolder(activity, view);
            view.setTag(viewholder);
        } else {

            viewholder = (RedPartakeViewHolder) view.getTag();
        }


        // red.user must be present. UIHelper turns the avatar path into a Uri before the Fresco
        // view loads it.
        Uri uri = (new UIHelper(context)).getFixPortraitUri(red.user.avatar);
        viewholder.red_user_portrait.setImageURI(uri);
        viewholder.red_in_name.setText(red.user.name);

        // Shows created_at in the pattern given here, for example 2-digit month and 24-hour clock
        // with seconds.
        String time = Formatter.formatToString(red.created_at, "yyyy-MM-dd HH:mm:ss");
        // A null or empty send_word hides the message line. The VISIBLE branch undoes a GONE left
        // behind by a recycled row.
        if (TextUtils.isEmpty(red.send_word)) {
            viewholder.in_red_get_msg.setVisibility(View.GONE);
        } else {

            viewholder.in_red_get_msg.setVisibility(View.VISIBLE);
            viewholder.in_red_get_msg.setText(red.send_word);


        }
        viewholder.in_red_time.setText(time);


        return view;
    }

    public void resetData(List<RedPacket> list) {
        redPacketList = list;
        notifyDataSetChanged();
    }
}
