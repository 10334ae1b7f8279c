/*
 * Shows one gift card taken from the launching Intent's "detail" extra and lets the user redeem
 * it. onCreate loads the card image and, unless the card's status is 1, hands the card to a
 * RedeemClickListener bound to this activity. redeem sends the card's out_id with the user's API
 * token to GiftcardAPI.exchange, and RedeemCallback receives the result.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.GiftcardAPI;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class GiftCardDetailActivity extends BaseActivity {
    @ViewInject(R.id.cardImage)
    private SimpleDraweeView cardImage;
    @ViewInject(R.id.useButton)
    private Button useButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_detail);
        initToolBar();
        ViewInjector.inject(this);

        mToolBarHelper.setTitleViewText("");
        // The cast expects a Rechage.GiftCard; if the extra is missing, card is null and the next
        // line throws.
        Rechage.GiftCard card = (Rechage.GiftCard) getIntent().getSerializableExtra("detail");
        cardImage.setImageURI(Uri.parse(card.image));
        // Status 1 disables the button and attaches no listener, so such a card can never reach
        // redeem.
        if (card.status == 1) {
            useButton.setEnabled(false);
            useButton.setText("");
        }else{
            useButton.setOnClickListener(new RedeemClickListener(this, card));
        }
    }

    void redeem(Rechage.GiftCard card) {
        GiftcardAPI.exchange(mLocalUser.getApiToken(), card.out_id, new RedeemCallback(this, mActivity, card));
    }

}
