/*
 * Shares the loaded packet through WeChatShare. It builds the same QR page URL that buildQR
 * encodes, plus a title and a body that both name the sender, and passes all three to
 * shareRedPackage.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.view.View;

import us.melretix.biketicket.common.WeChatShare;

class ShareClickListener implements View.OnClickListener {
    final SendTypeRedEnvelopeActivity activity;

    ShareClickListener(SendTypeRedEnvelopeActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {


        // Reads activity.redPacket, so the share needs a packet to have loaded first.
        String sharePath = activity.mLocalUser.getWEBURI() + "/qr?red_packet_id=" + activity.redPacket.out_id;

        //分享红包

        String tips;


        tips = String.format("%s分享了一个电影红包,快来抢吧!", activity.redPacket.user.name);

        String content;

        content = String.format("%s邀请你来一起看电影,快来领取你的观影红包吧!", activity.redPacket.user.name);


        WeChatShare mWeChatShare = new WeChatShare(activity);

        mWeChatShare.shareRedPackage(sharePath, tips, content);

    }
}
