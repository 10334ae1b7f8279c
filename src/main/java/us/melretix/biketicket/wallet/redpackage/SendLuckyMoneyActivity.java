/*
 * Shows one lucky-money packet by the id passed in the intent, then lists who has collected it.
 * onCreate builds a list header and wires its buttons, and getRedPackageByID fetches the packet
 * into redPacket. setupViewsByRed then fills the header and either draws a QR code or marks the
 * packet as dispatched, and it finishes by calling loadRedList to fill the adapter. redPacket must
 * be set before buildQR, loadRedList, sharing or closing run. Closing re-renders the whole screen
 * from the packet the server returns.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.WeChatShare;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

/**
 * Each field below is reached only through the header view, except the list.
 */
public class SendLuckyMoneyActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView list;

    private View header;

    private SimpleDraweeView avatarImageView;
    private TextView ownerTextView;
    private TextView messageTextView;
    private TextView amountTextView;
    private ImageView qrcode;

    /**
     * Acts as the close button and also shows the dispatched label when status is 2.
     */
    TextView close;

    TextView desc;
    private TextView txtQRDesc;
    Button btnShare;

    private String id;

    /**
     * Replaced as a whole by each collect-list response rather than appended to.
     */
    List<LuckyMoney> redPacketList = new ArrayList<LuckyMoney>();
    RedPartakeAdapter mAdapter;
    /**
     * Null until the first fetch succeeds; the share and close handlers do nothing while it is
     * null.
     */
    LuckyMoney redPacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_luckymoney);
        initToolBar();
        ViewUtils.inject(this);
        id = getIntent().getStringExtra("id");
        mToolBarHelper.setTitleViewText("红包");
        // Adds the header only when the list has none, so the header is never added twice.
        if (this.list.getHeaderViewsCount() == 0) {
            this.header = LayoutInflater.from(this).inflate(
                    R.layout.header_luckymoney_received, null);
            this.list.addHeaderView(this.header);
        }
        this.avatarImageView = (SimpleDraweeView) this.header
                .findViewById(R.id.userAvatar);

        this.ownerTextView = (TextView) this.header
                .findViewById(R.id.txtUserInfo);
        this.messageTextView = (TextView) header
                .findViewById(R.id.im_red_get_txt_message);
        this.amountTextView = (TextView) header
                .findViewById(R.id.txt_red_package_amount);
        this.qrcode = (ImageView) header.findViewById(R.id.imgQrcode);
        close = (TextView) header.findViewById(R.id.btn_red_package_friend_get);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        desc = (TextView) header.findViewById(R.id.txt_put_desc);
        txtQRDesc = (TextView) header.findViewById(R.id.txt_qr_desc);

        btnShare = (Button) header.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPacket == null) {
                    return;
                }
                // The shared link uses the same web URL that buildQR encodes, so scanning the code
                // and opening the shared link reach the same page.
                new WeChatShare(SendLuckyMoneyActivity.this).shareRedPackage(
                        mLocalUser.getWEBURI()+"/qr?red_packet_id="+redPacket.out_id,String.format("%s分享了一个电影红包,快来抢吧!",redPacket.user.name),
                        String.format("%s邀请你来一起看电影,快来领取你的观影红包吧!",redPacket.user.name));
            }
        });


        getRedPackageByID();
    }

    private void getRedPackageByID() {
        showProgressFragment(getString(R.string.loading_data));
        // The request is sent only when an id came with the intent.
        if (!TextUtils.isEmpty(id)) {
            RedPacketAPI.get(mLocalUser.getApiToken(),
                    id, new RestResponseHandler(mActivity) {


                        @Override
                        public void onSuccess(int statusCode, String result) {
                            removeProgressFragment();

                            // The response body is parsed as one LuckyMoney and kept in redPacket
                            // before the views are filled, because later steps read the field.
                            redPacket = new Gson().fromJson(result,
                                    new TypeToken<LuckyMoney>() {
                                    }.getType());
                            setupViewsByRed(redPacket);
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg, Throwable t) {
                            removeProgressFragment();
                            // A status code of zero skips the toast; any other code shows the
                            // server's message.
                            if (statusCode != 0) {
                                showErrorToast(error_msg);
                            }
                        }
                    });
        }

    }

    /**
     * Called after the first fetch and again after each close, so every call rebuilds the header,
     * the adapter and the collector list from the given packet.
     */
    public void setupViewsByRed(LuckyMoney red) {
        this.avatarImageView.setImageURI(Uri.parse(red.user.avatar));
        this.ownerTextView.setText(red.user.name + "的红包");
        this.messageTextView.setText(TextUtils.isEmpty(red.send_word) ? "恭喜发财 大吉大利" : red.send_word);
        // For example, a unit_price of 12.0 shows as "￥ 12.0", with one decimal place.
        this.amountTextView.setText(String.format("￥ %.1f",red.unit_price));
        // With unit_price 2.5, dispatch 3 and quantity 10, the count part reads 3/10.
        this.desc.setText(String.format("每个 ￥%.1f,已领取 %d/%d 个",red.unit_price,red.dispatch,red.quantity));

        // Status 1 gets a QR code; status 2 disables the close button and hides the share button,
        // the QR code and its caption; any other status leaves the header as it is.
        switch (red.status) {
            case 1: {
                buildQR();

                break;
            }
            case 2: {
                close.setText("已派发完");
                close.setClickable(false);
                this.btnShare.setVisibility(View.GONE);

                qrcode.setVisibility(View.GONE);

                txtQRDesc.setVisibility(View.GONE);

                break;
            }
            default:
                break;
        }

        // A fresh adapter over an empty list shows no rows until loadRedList's response arrives.
        mAdapter = new RedPartakeAdapter(this, this, new ArrayList());
        list.setAdapter(mAdapter);
        loadRedList();
    }

    private void buildQR() {
        // Reads redPacket rather than a parameter, so the field must already hold the packet being
        // shown.
        String content = mLocalUser.getWEBURI() + "/qr?red_packet_id=" + redPacket.out_id;

        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        int width = this.getResources().getDimensionPixelSize(R.dimen.dimen_xxxlarge);
        // The QR image is square, with its side taken from a dimension resource in pixels.
        int height = width;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {

            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            int[] pixels = new int[width * height];

            // Copies the bit matrix row by row into a flat ARGB array; the cell at x 5 and y 2 in
            // a 200-pixel-wide image lands at index 2 * 200 + 5 = 405.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;

                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which is enough here because both colours are fully
            // opaque.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            qrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void close() {
        if (redPacket == null) {
            return;
        }
        // The server's reply is parsed as the updated packet and passed to setupViewsByRed, which
        // redraws the header.
        RedPacketAPI.close(mLocalUser.getApiToken(), redPacket.out_id, new RestResponseHandler(mActivity) {


            @Override
            public boolean debug() {
                return true;
            }


            @Override
            public void onSuccess(int statusCode, String result) {
                redPacket = new Gson().fromJson(result,
                        new TypeToken<LuckyMoney>() {
                        }.getType());
                setupViewsByRed(redPacket);
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {

            }

        });
    }

    private void loadRedList() {
        // Depends on redPacket.out_id, so it runs only after setupViewsByRed, whose callers both
        // set redPacket first.
        RedPacketAPI.collect_list(mLocalUser.getApiToken(), redPacket.out_id, new RestResponseHandler() {
            @Override
            public boolean debug() {
                return true;
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                dismissProgressDialog();
                // The body is parsed as a JSON array of LuckyMoney and handed to the adapter,
                // which replaces its list and refreshes.
                redPacketList = new Gson().fromJson(result,
                        new TypeToken<List<LuckyMoney>>() {
                        }.getType());
                mAdapter.resetData(redPacketList);
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                dismissProgressDialog();
                if (statusCode != 0) {
                    showErrorToast(error_msg);
                }
            }
        });
    }

    /**
     * Static so it holds no hidden reference to the activity; the activity is passed in explicitly
     * and handed on to each ViewHolder.
     */
    static class RedPartakeAdapter extends BaseAdapter {
        private Context context;
        private List<LuckyMoney> redPacketList;
        private SendLuckyMoneyActivity activity;

        /**
         * The list is stored as given, not copied, and must not be null, because getCount reads
         * its size.
         */
        public RedPartakeAdapter(SendLuckyMoneyActivity activity, Context context, List redPacketList) {
            this.activity = activity;
            this.redPacketList = redPacketList;
            this.context = context;
        }

        /**
         * Swaps in the new list reference and tells the ListView to redraw.
         */
        public void resetData(List<LuckyMoney> redPacketList) {
            this.redPacketList = redPacketList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return redPacketList.size();
        }

        @Override
        public Object getItem(int position) {
            return redPacketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, as rows have no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LuckyMoney red = redPacketList.get(position);

            View v = null;
            ViewHolder holder = null;
            // Reuses a recycled row and its ViewHolder from the view tag when possible, so
            // inflation and injection happen only for new rows.
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_red_details, parent, false);
                holder = new ViewHolder(activity, v);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            UIHelper helper = new UIHelper(context);
            // The avatar URI goes through UIHelper before it is shown, rather than being parsed
            // directly as in the header.
            Uri portrait = helper.getFixPortraitUri(red.user.avatar);

            holder.red_user_portrait.setImageURI(portrait);

            holder.red_in_name.setText(red.user.name);

            // The creation time is shown in the form year-month-day hours:minutes:seconds.
            String date_send = Formatter.formatToString(red.created_at,
                    "yyyy-MM-dd HH:mm:ss");

            // Visibility is set in both branches because rows are recycled, so a reused row could
            // otherwise keep the previous entry's state.
            if (TextUtils.isEmpty(red.send_word)) {
                holder.in_red_get_msg.setVisibility(View.GONE);
            } else {
                holder.in_red_get_msg.setVisibility(View.VISIBLE);
                holder.in_red_get_msg.setText(red.send_word);
            }
            holder.in_red_time.setText(date_send);

            return v;
        }
    }

    /**
     * Holds one row's child views, found once and reused for every item that row later shows.
     */
    static class ViewHolder {
        private SendLuckyMoneyActivity activity;
        @ViewInject(R.id.red_user_portrait)
        SimpleDraweeView red_user_portrait;

        @ViewInject(R.id.red_in_name)
        TextView red_in_name;

        @ViewInject(R.id.in_red_get_msg)
        TextView in_red_get_msg;

        @ViewInject(R.id.red_in_time)
        TextView in_red_time;

        public ViewHolder(SendLuckyMoneyActivity activity, View v) {
            this.activity = activity;
            // Fills the annotated fields by looking up their ids inside the given row view.
            ViewUtils.inject(this, v);
        }
    }

}
