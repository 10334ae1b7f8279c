/*
 * Ends GiftCardDetailActivity's redemption of one gift card. Success shows a long toast naming the
 * card and its amount, flags the local user with setCancellation(true) and closes the screen;
 * failure shows the server's error and stays on the screen.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Rechage;

/** The gift card went into the balance. */
class RedeemCallback extends RestResponseHandler {

    final GiftCardDetailActivity activity;
    final Rechage.GiftCard card;

    RedeemCallback(GiftCardDetailActivity activity, BaseActivity context, Rechage.GiftCard card) {
        super(context);
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The amount prints with two decimals, so 50 appears as ￥50.00.
        activity.showLongToast(String.format("礼品卡 %s ￥%.2f 已经兑换成功.并充值到你的账户上", card.name, card.amount));
        activity.mLocalUser.setCancellation(true);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.showErrorToast(response);
    }
}
