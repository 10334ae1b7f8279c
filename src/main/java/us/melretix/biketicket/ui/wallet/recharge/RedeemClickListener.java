/*
 * Passes the gift card fixed at construction to GiftCardDetailActivity.redeem on each click, so
 * one listener serves exactly one card.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.view.View;

import us.melretix.biketicket.model.Rechage;

class RedeemClickListener implements View.OnClickListener {

    final GiftCardDetailActivity activity;
    final Rechage.GiftCard card;

    RedeemClickListener(GiftCardDetailActivity activity, Rechage.GiftCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        activity.redeem(card);
    }
}
