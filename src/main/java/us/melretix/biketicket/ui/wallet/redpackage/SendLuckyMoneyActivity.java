/*
 * Shows one red packet, named by the "id" intent extra, in a header above a list of its receivers.
 * onCreate adds the header, wires its buttons and calls loadDetail. When the packet arrives,
 * bindLuckyMoney fills the header, may draw a QR code, creates the adapter and calls
 * loadReceivers. The luckyMoney field is shared: showQrCode and loadReceivers read its out_id, so
 * neither may run before loadDetail's callback has set it. The adapter stays null until then,
 * which is why the action button checks it first.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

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
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.BaseCallback;
import us.melretix.biketicket.api.HttpError;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class SendLuckyMoneyActivity extends BaseActivity{

    @ViewInject(value = R.id.listView)
    private ListView listView;
    /**
     * Set from the detail request and again from a successful close; null until the first response
     * arrives.
     */
    LuckyMoney luckyMoney;
    private View headerView;
    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView wishText;
    private TextView amountText;
    private ImageView qrImage;
    TextView statusText;
    TextView infoText;
    Button actionButton;
    private TextView tipText;
    private String packetId;
    List<LuckyMoney> luckyMoneyList = new ArrayList<>();
    /**
     * Created only in bindLuckyMoney with an empty list; loadReceivers fills it later.
     */
    LuckyMoneyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_lucky_money);
        initToolBar();
        ViewInjector.inject(this);
        // packetId may be null or empty here; loadDetail then sends no request and the header
        // stays unfilled.
        this.packetId = getIntent().getStringExtra("id");
        mToolBarHelper.setTitleViewText("红包");
        // Adds the header only when the list has none, so the list never gets two headers.
        if(listView.getHeaderViewsCount() == 0){
            headerView = LayoutInflater.from(this).inflate(R.layout.header_lucky_money,null);
            listView.addHeaderView(headerView);
        }
        avatar = (SimpleDraweeView)headerView.findViewById(R.id.user_avatar);
        nameText = (TextView)headerView.findViewById(R.id.author_name);
        wishText = (TextView)headerView.findViewById(R.id.wish_text);
        amountText = (TextView)headerView.findViewById(R.id.amount_text);
        qrImage = (ImageView)headerView.findViewById(R.id.qrImage);
        statusText = (TextView)headerView.findViewById(R.id.status_text);
        // Tapping the status text closes the packet; bindLuckyMoney turns this off once the packet
        // is used up.
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePacket();
            }
        });
        infoText = (TextView)headerView.findViewById(R.id.info_text);
        tipText = (TextView)headerView.findViewById(R.id.tip_text);
        actionButton = (Button)headerView.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter means the detail has not loaded, so luckyMoney is still null and
                // loadReceivers could not read its out_id.
                if (adapter != null) {
                    loadReceivers();
                }
            }
        });
        loadDetail();
    }

    private void loadDetail(){
        setTitle(getString(R.string.send_lucky_money_title));
        if (!TextUtils.isEmpty(packetId)){
            // Errors are ignored, so a failed request leaves the header blank and no adapter is
            // created.
            RedPacketAPI.get(mLocalUser.getApiToken(),packetId, new BaseCallback<LuckyMoney>(mActivity) {
                @Override
                protected String modelKey() {
                    return "red_packet";
                }

                @Override
                protected void onError(HttpError error) {
                }

                @Override
                protected void onOK(LuckyMoney response) {
                    // The field must be stored before bindLuckyMoney runs, because showQrCode and
                    // loadReceivers read luckyMoney rather than the argument.
                    luckyMoney = response;
                    bindLuckyMoney(response);
                }
            });
        }


    }

    public void bindLuckyMoney(LuckyMoney packet){
        avatar.setImageURI(Uri.parse(packet.user.avatar));
        nameText.setText(packet.user.name +"的红包");
        // Falls back to a fixed greeting when the sender wrote nothing.
        wishText.setText(TextUtils.isEmpty(packet.send_word)?"恭喜发财 大吉大利":packet.send_word);
        amountText.setText("¥ " + Formatter.formatPrice(packet.unit_price));
        // With unit_price 5.5, dispatch 3 and quantity 10 this reads "每个 ￥5.5,已领取 3/10 个".
        infoText.setText("每个 ￥"+Formatter.formatPrice(packet.unit_price) +String.format(",已领取 %d/%d 个",packet.dispatch,packet.quantity));
        // Status 1 draws the QR code. Status 2 hides the action button, QR image and tip, and
        // stops the close tap. Any other status leaves the header as laid out.
        switch (packet.status){
            case 1:
                showQrCode();
                break;
            case 2:
                statusText.setText("已派发完");
                statusText.setClickable(false);
                actionButton.setVisibility(View.GONE);
                qrImage.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                break;
        }
        // A new adapter replaces any earlier one each time a packet is bound.
        adapter = new LuckyMoneyAdapter(this,this,new ArrayList<User>());
        listView.setAdapter(adapter);
        loadReceivers();

    }

    /**
     * Encodes the web URI plus the packet's out_id, so it needs luckyMoney to be set already.
     */
    private void showQrCode(){
        //初始化二维码数据
        String str = mLocalUser.getWEBURI()+"/qr?red_packet_id="+luckyMoney.out_id;
        //用于设置QR二维码参数
        HashMap<EncodeHintType, Object> qrParam = new HashMap<EncodeHintType, Object>();
        //设置QR二维码的字符编码
        qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The code is square: the height reuses the width dimension.
        int QR_WIDTH = getResources().getDimensionPixelSize(R.dimen.qr_width), QR_HEIGHT = QR_WIDTH;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {

            //生成QR二维码数据——这里只是得到一个由true和false组成的数组
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, qrParam);

            // Pixels are stored row by row, so with a width of 300 the module at x=5, y=2 lands at
            // index 2*300+5 = 605.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 is enough because only opaque black and white are written.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            //显示到我们的ImageView上面
            qrImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any encoding failure is only printed, and the image view stays empty.
            e.printStackTrace();
        }

    }


    /**
     * Uses packetId, not out_id, so it does not depend on luckyMoney being loaded.
     */
    final void closePacket(){
        RedPacketAPI.close(mLocalUser.getApiToken(),packetId,new BaseCallback<LuckyMoney>(mActivity) {
            @Override
            protected String modelKey() {
                return "red_packet";
            }

            @Override
            protected void onError(HttpError error) {

            }

            @Override
            protected void onOK(LuckyMoney response) {
                // Only the field is replaced; the header views are not rebound here.
                luckyMoney = response;
            }
        });
    }

    private void loadReceivers(){
        RedPacketAPI.collect_list(mLocalUser.getApiToken(),luckyMoney.out_id,new RedPacketAPI.ReceiversCallback() {
            @Override
            public void onSuccess(RedPacketAPI.MetaData metaData, List<User> receivers) {
                adapter.setList(receivers,luckyMoney);
                // With offset 0, limit 20 and total 35, 0+20 < 35 gives true, so more receivers
                // remain.
                boolean hasMore = metaData.offset + metaData.limit<metaData.total;
                adapter.setHasMore(hasMore);
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
    }

}
