/*
 * Shows one gift card passed in the launching intent under "detail" and lets the user redeem it.
 * onCreate inflates the layout, injects the annotated views, loads the card image, and attaches an
 * exchange handler to the button only when the card's status is not 1. exchange sends the card's
 * out_id with the user's API token. On success it shows the card's name and amount, sets the
 * user's cancellation flag and closes this screen.
 */
package us.melretix.biketicket.wallet.recharge;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.GiftcardAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class GiftCardDetailActivity extends BaseActivity {

    @ViewInject(R.id.gift_card_image)
    private SimpleDraweeView image;

    @ViewInject(R.id.btn_exchange)
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genius_card);
        initToolBar();

        // Injection has to run after setContentView so the annotated fields can find their views;
        // image and btnSubmit are null before this call.
        ViewUtils.inject(this);
        mToolBarHelper.setTitleViewText("礼品卡充值");

        // The caller must put a Rechage.GiftCard under "detail", because the next line reads its
        // image without a check.
        final Rechage.GiftCard giftCard = (Rechage.GiftCard) getIntent().getSerializableExtra("detail");

        image.setImageURI(Uri.parse(giftCard.image));

        // Status 1 counts as already redeemed, so the button is disabled, relabelled, and gets no
        // click listener.
        if (giftCard.status == 1) {
            // Already exchanged.
            btnSubmit.setEnabled(false);
            btnSubmit.setText("已兑换");
        } else {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exchange(giftCard);
                }
            });
        }
    }

    final void exchange(final Rechage.GiftCard card) {
        GiftcardAPI
                .exchange(mLocalUser.getApiToken(), card.out_id, new RestResponseHandler(mActivity) {
                    @Override
                    public void onFailure(int statusCode, String message, Throwable e) {
                        // A status code of 0 shows no toast; only non-zero failures show the
                        // server message.
                        if (statusCode != 0) {
                            showErrorToast(message);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // %.2f prints the amount with two decimals, so an amount of 50 shows as
                        // 50.00.
                        showLongToast(String.format("礼品卡 %s ￥%.2f 已经兑换成功.并充值到你的账户上", card.name, card.amount));
                        // If RechargeActivity resumes after this, its onResume sees the flag and
                        // finishes as well.
                        mLocalUser.setCancellation(true);
                        finish();
                    }
                });
    }

}
