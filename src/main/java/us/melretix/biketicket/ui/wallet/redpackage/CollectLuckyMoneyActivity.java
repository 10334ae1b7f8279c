/*
 * Shows one red packet and the people who received it. loadData picks the path from the Intent:
 * "collect" grabs packet "id" through RedPacketAPI.collect, "from_qr_scan" shows the passed
 * "luckyMoney" object directly, and otherwise the packet is fetched by id. showPacket handles a
 * packet as sent and showCollectedPacket handles a received entry through its send_packet. Both
 * fill the list header, store the packet's out_id in outId and then call loadReceivers, whose
 * ReceiversCallback handles the receiver list. The header's wish field and action button let the
 * user send a word back through sendWish.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CollectLuckyMoneyActivity extends BaseActivity {
    private final static String TAG = CollectLuckyMoneyActivity.class.getSimpleName();

    @ViewInject(R.id.listView)
    private ListView listView;
    ReceiverAdapter adapter;
    /**
     * This list is handed to ReceiverAdapter when the adapter is created in initViews.
     */
    List<LuckyMoney> receivers = new ArrayList<>();
    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView wishText;
    private TextView amountText;
    private TextView mobileText;
    private TextView countText;
    CustomFButton actionButton;
    EditText wishEdit;
    View luckyTip;
    private View headerView;
    /**
     * Set from the Intent's "luckyMoney" extra. sendWish reads its out_id, so it must be non-null
     * before a wish is sent.
     */
    LuckyMoney luckyMoney;
    private String packetId;
    private String outId;
    /**
     * collect is checked first in loadData, so it wins when both flags are true.
     */
    private boolean collect;
    boolean fromQrScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_recevie);
        initToolBar();
        ViewInjector.inject(this);

        initViews();
        loadData();
    }

    private void initViews() {
        packetId = getIntent().getStringExtra("id");
        collect = getIntent().getBooleanExtra("collect", false);
        luckyMoney = (LuckyMoney) getIntent().getSerializableExtra("luckyMoney");
        fromQrScan = getIntent().getBooleanExtra("from_qr_scan", false);
        mToolBarHelper.setTitleViewText("");

        // The header is inflated with no parent and added before setAdapter, which older Android
        // versions require for list headers. All header widgets below are looked up from
        // headerView, not from the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_lucky_receive_header, null);
        listView.addHeaderView(headerView);
        avatar = (SimpleDraweeView) headerView.findViewById(R.id.avatar);
        luckyTip = headerView.findViewById(R.id.luckyTip);
        nameText = (TextView) headerView.findViewById(R.id.nameText);
        wishText = (TextView) headerView.findViewById(R.id.wishText);
        amountText = (TextView) headerView.findViewById(R.id.packetAmountText);
        mobileText = (TextView) headerView.findViewById(R.id.mobileText);
        countText = (TextView) headerView.findViewById(R.id.countText);
        actionButton = (CustomFButton) headerView.findViewById(R.id.actionButton);
        wishEdit = (EditText) headerView.findViewById(R.id.wishEdit);

        adapter = new ReceiverAdapter(this, this, receivers);
        listView.setAdapter(adapter);

        wishEdit.addTextChangedListener(new WishWatcher(this));
        actionButton.setOnClickListener(new ActionClickListener(this));
    }

    private void loadData() {
        if (collect) {
            grabLuckyMoney();
        } else if (fromQrScan) {
            showPacket(luckyMoney);
        } else {
            openLuckyMoney();
        }
    }

    private void grabLuckyMoney() {
        showProgressFragment("努力帮你抢红包");
        RedPacketAPI.collect(mLocalUser.getApiToken(), packetId, new GrabCallback(this, mActivity));
    }

    private void openLuckyMoney() {
        showProgressFragment("努力打开红包");
        // With an empty or missing id, no request is sent.
        if (!TextUtils.isEmpty(packetId)) {
            RedPacketAPI.get(mLocalUser.getApiToken(), packetId, new OpenCallback(this, mActivity));
        }
    }

    public void showPacket(LuckyMoney luckyMoney) {
        // luckyMoney.user must be non-null here; on the QR path this object comes straight from
        // the Intent.
        avatar.setImageURI(Uri.parse(luckyMoney.user.avatar));
        nameText.setText(luckyMoney.user.name + "");
        // An empty or missing send_word falls back to the fixed greeting shown here.
        wishText.setText(TextUtils.isEmpty(luckyMoney.send_word) ? "恭喜发财 大吉大利" : luckyMoney.send_word);
        amountText.setText("" + Formatter.formatPrice(luckyMoney.unit_price));
        // For example, dispatch 3 and quantity 10 produce "已领取 3/10 个".
        countText.setText(String.format("已领取 %d/%d 个", luckyMoney.dispatch, luckyMoney.quantity));
        mobileText.setText("已绑定手机号: " + mLocalUser.get().mobile);
        outId = luckyMoney.out_id;
        loadReceivers();
    }

    /**
     * The packet details come from send_packet, while the empty check reads the entry's own
     * send_word. An empty own word shows luckyTip and disables and greys the action button.
     * Otherwise only the tip is hidden, and the button keeps whatever state it had.
     */
    public void showCollectedPacket(LuckyMoney luckyMoney) {
        avatar.setImageURI(Uri.parse(luckyMoney.send_packet.user.avatar));
        nameText.setText(luckyMoney.send_packet.user.name + "");
        wishText.setText(TextUtils.isEmpty(luckyMoney.send_packet.send_word) ? "恭喜发财 大吉大利" : luckyMoney.send_packet.send_word);
        amountText.setText("" + Formatter.formatPrice(luckyMoney.send_packet.unit_price));
        countText.setText(String.format("已领取 %d/%d 个", luckyMoney.send_packet.dispatch, luckyMoney.send_packet.quantity));
        mobileText.setText("已绑定手机号: " + mLocalUser.get().mobile);
        if (TextUtils.isEmpty(luckyMoney.send_word)) {
            luckyTip.setVisibility(View.VISIBLE);
            actionButton.setEnabled(false);
            actionButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
        } else {
            luckyTip.setVisibility(View.GONE);
        }
        // Taking outId from send_packet makes loadReceivers ask for the whole packet's receivers,
        // not for this single entry.
        outId = luckyMoney.send_packet.out_id;
        loadReceivers();
    }

    final void sendWish(String wish) {
        showProgressDialog("正在努力为你捎一句话");
        // The word is sent for luckyMoney.out_id, the object from the Intent, not for outId.
        RedPacketAPI.sendWord(mLocalUser.getApiToken(), luckyMoney.out_id, wish, new SendWishCallback(this, mActivity));
    }

    final void loadReceivers() {
        RedPacketAPI.collect_list(mLocalUser.getApiToken(), outId, new ReceiversCallback(this, mActivity));
    }

    // shows the tip when the current user is among the receivers without a sent word
    void updateSelfTip(List<LuckyMoney> moneyList) {
        boolean self = false;
        for (LuckyMoney money : moneyList) {
            // The local user's id is compared with money.user.id parsed as an int;
            // Integer.parseInt throws NumberFormatException if an id is not numeric. The loop
            // stops at the first entry that matches on both id and an empty word.
            if (mLocalUser.get().id == Integer.parseInt(money.user.id) && TextUtils.isEmpty(money.send_word)) {
                self = true;
                break;
            }
        }
        // When nothing matches, only the tip is hidden, and a button disabled earlier, for example
        // by showCollectedPacket, stays disabled.
        if (self) {
            luckyTip.setVisibility(View.VISIBLE);
            actionButton.setEnabled(false);
            actionButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
        } else {
            luckyTip.setVisibility(View.GONE);
        }
    }
}
