/*
 * Shows one red packet, looked up by the "id" intent extra, in a header above a list of the people
 * who took part. onCreate builds the header and wires its close and share controls, then
 * getRedPackageByID starts the server request. GetRedPacketHandler stores the reply in redPacket
 * and calls setupViewsByRed. That method fills the header, draws a QR code or hides sharing
 * depending on the status, attaches a fresh adapter and requests the participant list. buildQR,
 * close, loadRedList and ShareClickListener all read redPacket, so they need a packet to have
 * arrived first.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.RedPacket;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class SendTypeRedEnvelopeActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView list;

    private ImageView qrcode;

    private View header;


    /**
     * Packet id from the launching intent. When it is missing or empty, no request is sent.
     */
    private String id;

    private TextView messageTextView;
    private TextView amountTextView;
    private TextView ownerTextView;

    private SimpleDraweeView avatarImageView;

    /**
     * The last packet received from a get or close reply, with each later reply replacing it. It
     * is null until the first reply arrives.
     */
    RedPacket redPacket;

    TextView close, desc;

    private TextView txtQRDesc;

    Button btnShare;

    RedPartakeAdapter mAdapter;

    /**
     * Replaced by CollectListHandler with each parsed reply, and the adapter receives the same
     * list.
     */
    List<RedPacket> redPacketList = new ArrayList<RedPacket>();

    /**
     * Encodes the packet's share URL as a square QR code of icon_size_normal pixels and shows it
     * in the header.
     */
    private void buildQR() {
        // This is the same URL that ShareClickListener shares, so scanning the code and opening
        // the shared link lead to one page.
        String value = mLocalUser.getWEBURI() + "/qr?red_packet_id=" + redPacket.out_id;

        HashMap<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();

        // The UTF-8 hint makes any non-ASCII characters in the URL encode as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        int icon_size = getResources().getDimensionPixelSize(R.dimen.icon_size_normal);

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(value, BarcodeFormat.QR_CODE, icon_size, icon_size, hints);
            // Pixels are stored row by row, with module (x, y) at index y * icon_size + x. For
            // example, with icon_size 100, module (3, 2) lands at 203.
            int[] pixels = new int[icon_size * icon_size];
            for (int y = 0; y < icon_size; y++) {
                for (int x = 0; x < icon_size; x++) {
                    //判断是否到了黑点的位置

                    if (matrix.get(x, y)) {

                        // Set modules become opaque black ARGB, and the rest become opaque white
                        // below.
                        pixels[y * icon_size + x] = 0xff000000;

                    } else {
                        pixels[y * icon_size + x] = 0xffffffff;
                    }

                }


            }

            //设置图片的大小
            Bitmap bitmap = Bitmap.createBitmap(icon_size, icon_size, Bitmap.Config.RGB_565);
            // A stride of icon_size matches the row layout of pixels. RGB_565 loses nothing here,
            // since every pixel is fully opaque.
            bitmap.setPixels(pixels, 0, icon_size, 0, 0, icon_size, icon_size);
            qrcode.setImageBitmap(bitmap);

        } catch (WriterException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * CloseRedPacketHandler handles the reply by redrawing the header from the returned packet.
     */
    final void close() {
        RedPacketAPI.close(mLocalUser.getApiToken(), redPacket.out_id, new CloseRedPacketHandler(this, mActivity));
    }

    private void getRedPackageByID() {

        // GetRedPacketHandler removes this fragment whether the request succeeds or fails.
        showProgressFragment("努力打开红包");

        if (!TextUtils.isEmpty(id)) {


            RedPacketAPI.get(mLocalUser.getApiToken(), id, new GetRedPacketHandler(this, mActivity));

        }
    }

    /**
     * Called after every get or close reply to rebuild the header and reload the participants.
     */
    public void setupViewsByRed(RedPacket redPacket) {

        avatarImageView.setImageURI(Uri.parse(redPacket.user.avatar));
        ownerTextView.setText(redPacket.user.name + "的红包");
        // Falls back to a fixed greeting when the sender left no message.
        messageTextView.setText(TextUtils.isEmpty(redPacket.send_word) ? "恭喜发财 大吉大利" : redPacket.send_word);
        // Shows one decimal place, so a unit_price of 5.0 is shown as ￥ 5.0.
        amountTextView.setText(String.format("￥ %.1f", redPacket.unit_price));
        // For example, dispatch 3 and quantity 10 show as 3/10. The %d conversions need both to be
        // integer types.
        desc.setText(String.format("每个 ￥%.1f,已领取 %d/%d 个", redPacket.unit_price, redPacket.dispatch, redPacket.quantity));

        // Status 1 draws the QR code. Status 2 relabels the close control, makes it unclickable,
        // and hides the share button, QR image and QR caption. Any other value changes none of
        // these.
        switch (redPacket.status) {
            case 1:
                buildQR();
                break;

            case 2:

                close.setText("已派发完");
                close.setClickable(false);

                btnShare.setVisibility(View.GONE);
                qrcode.setVisibility(View.GONE);
                txtQRDesc.setVisibility(View.GONE);

                break;
        }

        // A new empty adapter is attached on every call, so after a close reply the list stays
        // empty until loadRedList's reply arrives.
        mAdapter = new RedPartakeAdapter(this, this, new ArrayList<RedPacket>());
        list.setAdapter(mAdapter);

        loadRedList();
    }

    /**
     * CollectListHandler puts the reply into mAdapter, which setupViewsByRed attaches before
     * calling this.
     */
    private void loadRedList() {

        RedPacketAPI.collect_list(mLocalUser.getApiToken(), redPacket.out_id, new CollectListHandler(this));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_type_red_envelope);

        initToolBar();
        // Must follow setContentView, because the injected views such as list come from that
        // layout.
        ViewUtils.inject(this);

        id = getIntent().getStringExtra("id");

        mToolBarHelper.setTitleViewText("红包");

        // The header is inflated and added only when the list has none, so a single header sits
        // above the rows.
        if (list.getHeaderViewsCount() == 0) {


            header = LayoutInflater.from(this).inflate(R.layout.layout_header_send_red_package, null);
            list.addHeaderView(header);


        }


        // These views are looked up inside header, not the activity layout, because they live in
        // the header's own layout.
        avatarImageView = (SimpleDraweeView) header.findViewById(R.id.avatar);
        ownerTextView = (TextView) header.findViewById(R.id.owner);
        messageTextView = (TextView) header.findViewById(R.id.message);
        amountTextView = (TextView) header.findViewById(R.id.amount);
        qrcode = (ImageView) header.findViewById(R.id.img_qr_dest);

        close = (TextView) header.findViewById(R.id.txt_red_close);
        close.setOnClickListener(new CloseClickListener(this));

        desc = (TextView) header.findViewById(R.id.txt_red_desc);

        txtQRDesc = (TextView) header.findViewById(R.id.txt_qr_desc);

        btnShare = (Button) header.findViewById(R.id.btn_red_share);
        btnShare.setOnClickListener(new ShareClickListener(this));

        // Runs last, so every header view and listener exists before a reply can reach
        // setupViewsByRed.
        getRedPackageByID();
    }


}
