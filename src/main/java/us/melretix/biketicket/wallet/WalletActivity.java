/*
 * Runs the wallet screen: it shows the balance, binds a credit card, opens red-envelope creation
 * and offers a QR scan whose results are routed to other screens. onCreate lays out and injects
 * the views, then wires the click handlers. Each onResume reloads the wallet from the server into
 * mWallet, which the balance row waits for before it opens. Card binding is a chain of callbacks:
 * popup input, a client token from the server, Braintree setup, tokenization to a nonce, then a
 * server bind call whose reply swaps the card rows. Scan results come back through
 * onActivityResult and are dispatched by their type extra, some after another server lookup.
 */
package us.melretix.biketicket.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braintreepayments.api.Braintree;
import com.braintreepayments.api.models.CardBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.EventAPI;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.event.EventDetailActivity;
import us.melretix.biketicket.film.FilmDetailsActivity;
import us.melretix.biketicket.model.BTClientToken;
import us.melretix.biketicket.model.CardBind;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.model.RedPacket;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.ui.coupon.CouponListActivity;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;
import us.melretix.biketicket.ui.hoishow.HoishowDetailActivity;
import us.melretix.biketicket.ui.popup.CreditCardBanding;
import us.melretix.biketicket.ui.wallet.QRCodeActivity;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.wallet.recharge.RechargeActivity;
import us.melretix.biketicket.ui.wallet.redpackage.CollectLuckyMoneyActivity;
import us.melretix.biketicket.ui.wallet.redpackage.CreateLuckyMoneyActivity;
import us.melretix.biketicket.wallet.redpackage.SendTypeRedEnvelopeActivity;

/**
 * The view fields are filled by ViewUtils.inject in onCreate, so they are null until then and must
 * not be touched earlier.
 */
public class WalletActivity extends BaseActivity {
    @ViewInject(R.id.dividerLineCardBind)
    View dividerLineCardBind;
    @ViewInject(R.id.dividerLineCardInfo)
    View dividerLineCardInfo;
    @ViewInject(R.id.layoutBalance)
    private View layoutBalance;
    @ViewInject(R.id.filmRedEnvelopeButton)
    private View filmRedEnvelopeButton;
    @ViewInject(R.id.balance)
    TextView tvBalance;
    @ViewInject(R.id.layoutCreditCard)
    View layoutCreditCard;
    @ViewInject(R.id.layoutCreditCardInfo)
    View layoutCreditCardInfo;
    @ViewInject(R.id.txtBankCardNumber)
    TextView txtBankCardNumber;
    /**
     * Same object as the inherited mLocalUser, assigned in onCreate; the API calls read its
     * api_token through get().
     */
    LocalUser user;
    /**
     * Null until the first wallet response arrives; the balance row ignores taps while it is null.
     */
    Wallet mWallet;

    /**
     * Shared by both card rows, so a bound card can be replaced by binding again; the progress
     * dialog opened here is dismissed on each failure or success branch that the chain reaches.
     */
    final void CreditCardBind() {
        ShowBindingCreditCard(new CreditCardBanding.OnClickListener() {
            @Override
            public void onClick(final String cardNumber, final String validDate, final String cvv) {
             showProgressDialog("绑定中");
                // Step one: the server hands out a client token for this user, which Braintree
                // needs before it can tokenize a card.
                WalletAPI.creditCardClientToken(user.get().api_token, new RestResponseHandler(mActivity) {

                    @Override
                    public void onFailure(int statusCode, String errorResponse, Throwable responseThrowable) {
                        BikeLog.d("wallet.log", String.format("status code > %d ,json > %s", statusCode, responseThrowable.getMessage()));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        BikeLog.d("wallet.log", response);
                        Gson gson = new Gson();
                        BTClientToken clientToken = gson.fromJson(response, BTClientToken.class);
                        // Step two: setup runs asynchronously and hands back a Braintree instance
                        // only when it succeeds; on failure the dialog is dropped and nothing else
                        // happens.
                        Braintree.setup(WalletActivity.this, clientToken.token, new Braintree.BraintreeSetupFinishedListener() {
                            @Override
                            public void onBraintreeSetupFinished(boolean setupSuccessful, Braintree braintree, String errorMessage, Exception exception) {
                                if (!setupSuccessful) {
                                    dismissProgressDialog();
                                    return;
                                }
                                // The nonce listener is registered before tokenize is called so
                                // the nonce produced by tokenization has somewhere to go.
                                braintree.addListener(new Braintree.PaymentMethodNonceListener() {
                                    @Override
                                    public void onPaymentMethodNonce(String nonce) {

                                        // Step four: the raw card number and the nonce are sent
                                        // together so the server can bind the card to this
                                        // account.
                                        WalletAPI.cardBind(user.get().api_token, cardNumber, nonce, new RestResponseHandler(mActivity) {
                                            @Override
                                            public void onFailure(int statusCode, String errorResponse, Throwable responseThrowable) {
                                                BikeLog.d("wallet.log", String.format("status code > %d ,json > %s", statusCode, responseThrowable.getMessage()));

                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onSuccess(int statusCode, String response) {
                                                BikeLog.d("wallet.log", response);
                                                Gson gson = new Gson();
                                                CardBind cardBind = gson.fromJson(response, CardBind.class);
                                                // Hides the bind-card row and its divider and shows
                                                // the card-info row instead, so the screen reflects
                                                // a bound card without a reload.
                                                dividerLineCardBind.setVisibility(View.GONE);
                                                layoutCreditCard.setVisibility(View.GONE);
                                                dividerLineCardInfo.setVisibility(View.VISIBLE);
                                                layoutCreditCardInfo.setVisibility(View.VISIBLE);
                                                // card_num is stored on the local user and shown
                                                // after a fixed mask; for a card_num of "1234" the
                                                // text becomes "XXXX XXXX XXXX 1234".
                                                user.setCardNumber(cardBind.card_num);
                                                txtBankCardNumber.setText("XXXX XXXX XXXX " + cardBind.card_num);
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                });


                                // tokenize the entered card; validDate is MMYY
                                braintree.tokenize(new CardBuilder()
                                        .cardNumber(cardNumber)
                                        .expirationDate(validDate.substring(0, 2) + "/20" + validDate.substring(2, 4))
                                        .cvv(cvv));

                            }
                        });


                    }
                });
            }
        });
    }

    /**
     * Handles a scanned red-packet id by asking the server about that packet and choosing a screen
     * from its taken_type.
     */
    private void checkRedPacket(Intent data) {
        final Intent intent = new Intent();
        // The scanned id is reused as the "id" extra for whichever screen gets opened.
        final String id = data.getStringExtra("value");
        RedPacketAPI.get(mLocalUser.getApiToken(), id, new RestResponseHandler(mActivity) {
            // A failed lookup does nothing at all: no toast and no navigation.
            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable responseThrowable) {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Gson gson = new Gson();
                Type type = new TypeToken<RedPacket>() {
                }.getType();
                RedPacket redPacket = gson.fromJson(response, type);

                // 0 opens the send-type screen, 1 only shows a toast saying the packet was already
                // taken, and 2 opens the collect screen with collect=true; any other value is
                // ignored.
                switch (redPacket.taken_type) {
                    case 0: {
                        intent.setClass(WalletActivity.this, SendTypeRedEnvelopeActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        break;
                    }
                    case 1:
                        showLongToast("你已经领取过红包了,请到红包明细查看");
                        break;
                    case 2: {
                        intent.setClass(WalletActivity.this, CollectLuckyMoneyActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("collect", true);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Called from onResume, so the balance is refreshed every time the screen comes back into
     * view, for example after a recharge.
     */
    private void loadData() {
        WalletAPI.myWallet(user.get().api_token, new RestResponseHandler(mActivity) {

            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable responseThrowable) {
                // Status 0 is treated as no network response: a retry toast is shown and the
                // activity closes, and the error toast below still runs.
                if (statusCode == 0) {
                    showShortToast("网络不太给力，请重试！");
                    finish();
                }
                showErrorToast(errorResponse);
                BikeLog.d("wallet.log", String.format("status code > %d ,json > %s", statusCode, responseThrowable.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Gson gson = new Gson();
                mWallet = gson.fromJson(response, Wallet.class);
                // The amount is turned into text by string concatenation, with no formatting
                // applied.
                tvBalance.setText(mWallet.amount + "");
            }
        });
    }

    /**
     * Handles a scanned event id: fetches the event and opens its detail screen with the parsed
     * Event passed as the "event" extra.
     */
    private void loadEvent(Intent data) {
        EventAPI.id(data.getStringExtra("value"), mLocalUser.getApiToken(), new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable responseThrowable) {
                // A nonzero status shows the server's error text; 0 shows the generic
                // connection-error string.
                if (statusCode != 0)
                    showErrorToast(errorResponse);
                else
                    showShortToast(getResources().getString(R.string.msg_err_connect_to_server));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                Gson mGson = new Gson();
                Type type = new TypeToken<Event>() {
                }.getType();
                Event event = mGson.fromJson(response, type);
                Intent intent = new Intent(WalletActivity.this, EventDetailActivity.class);
                intent.putExtra("event", event);
                startActivity(intent);
            }
        });
    }
    /**
     * Must run after ViewUtils.inject, since every listener here is set on an injected view.
     */
    private void setupViews() {
        mToolBarHelper.setTitleViewText("钱包");
        layoutBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet is passed as an extra, so the balance screen opens only after
                // loadData has succeeded at least once.
                if (mWallet != null)
                    startActivity(new Intent(WalletActivity.this, BalanceActivity.class).putExtra("mWallet", mWallet));
            }
        });
        layoutCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              CreditCardBind();
            }
        });
        layoutCreditCardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              CreditCardBind();
            }
        });
        filmRedEnvelopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, CreateLuckyMoneyActivity.class));
            }
        });
    }
    /**
     * Adds the scan icon and its label to the toolbar's right side; its taps land in
     * onToolBarRightViewClick.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setRightViewIcon(R.mipmap.qrcode);
        mToolBarHelper.setRightViewText("扫一扫");
    }

    /**
     * Opens the scanner for any code type ("all") and waits for its result under request code 909.
     */
    @Override
    public void onToolBarRightViewClick(View v) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("scan_type", "all");
            startActivityForResult(intent, 909);

    }
    /**
     * Only resultCode is checked, not requestCode, so any successful result that carries a "type"
     * extra is dispatched here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // Most branches copy every extra from the scan result into the new intent; film, show
            // and cinema ids are also put again under their own key names.
            switch (data.getStringExtra("type")) {
                case "film_id":
                    intent.putExtras(data);
                    intent.setClass(WalletActivity.this, FilmDetailsActivity.class);
                    intent.putExtra("film_id", data.getStringExtra("value"));
                    startActivity(intent);
                    break;
                case "giftcard":
                    intent.putExtras(data);
                    intent.setClass(WalletActivity.this, RechargeActivity.class);
                    startActivity(intent);
                    break;
                case "coupon":
                    intent.putExtras(data);
                    intent.setClass(WalletActivity.this, CouponListActivity.class);
                    startActivity(intent);
                    break;
                case "coupon_code":
                    intent.putExtras(data);
                    intent.setClass(WalletActivity.this, CouponListActivity.class);
                    startActivity(intent);
                    break;
                case "show_id":
                    intent.putExtras(data);
                    intent.setClass(WalletActivity.this, HoishowDetailActivity.class);
                    intent.putExtra("hoishowId", data.getStringExtra("value"));
                    startActivity(intent);
                    break;
                // Event and red-packet codes need a server lookup before navigating, so they go
                // through helper methods.
                case "event_id":
                    loadEvent(data);
                    break;
                case "cinema_id":
                    intent.putExtras(data);
                    intent.setClass(WalletActivity.this, CinemaScheduleActivity.class);
                    intent.putExtra("cinema_id", data.getStringExtra("value"));
                    startActivity(intent);
                    break;
                case "red_packet_id":
                    checkRedPacket(data);
                    break;
            }
        }
    }

    /**
     * Order matters: the layout must exist before injection, and injection must happen before
     * setupViews wires the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_wallet);
        initToolBar();
        ViewUtils.inject(this);
        //初始化LocalUser
        user = mLocalUser;
        setupViews();
    }

    /**
     * Closes the wallet if the user logged out while another screen was on top.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLocalUser.isNotLogin())
            finish();
    }

    /**
     * Clears the cancellation flag on the local user before reloading, so each return to this
     * screen starts a fresh wallet request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLocalUser.setCancellation(false);
        loadData();
    }
}
