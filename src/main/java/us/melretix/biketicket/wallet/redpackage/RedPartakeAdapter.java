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

    public RedPartakeAdapter(SendTypeRedEnvelopeActivity sendtyperedenvelopeactivity, Context context2, List list) {
        super();
        activity = sendtyperedenvelopeactivity;
        redPacketList = list;
        context = context2;
    }

    public int getCount() {
        return redPacketList.size();
    }

    public Object getItem(int i) {
        return redPacketList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        RedPacket red = redPacketList.get(i);
        RedPartakeViewHolder viewholder;
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.layout_in_red_record_item, viewgroup, false);
            viewholder = new RedPartakeViewHolder(activity, view);
            view.setTag(viewholder);
        } else {

            viewholder = (RedPartakeViewHolder) view.getTag();
        }


        Uri uri = (new UIHelper(context)).getFixPortraitUri(red.user.avatar);
        viewholder.red_user_portrait.setImageURI(uri);
        viewholder.red_in_name.setText(red.user.name);

        String s = Formatter.formatToString(red.created_at, "yyyy-MM-dd HH:mm:ss");
        boolean flag = TextUtils.isEmpty(red.send_word);
        if (flag) {
            viewholder.in_red_get_msg.setVisibility(View.GONE);
        } else {

            viewholder.in_red_get_msg.setVisibility(View.VISIBLE);
            viewholder.in_red_get_msg.setText(red.send_word);


        }
        viewholder.in_red_time.setText(s);


        return view;
    }

    public void resetData(List<RedPacket> list) {
        redPacketList = list;
        notifyDataSetChanged();
    }
}
