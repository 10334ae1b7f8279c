/*
 * Shares a web page to WeChat through the WeChat open SDK. show opens a dialog that asks whether
 * to send to a friend chat or to Moments, then passes the choice on. shareRedPackage skips the
 * dialog. send registers the app, checks that WeChat is installed, wraps the url, title,
 * description and optional thumbnail in a web page message, and hands it to WeChat.
 */
package us.melretix.biketicket.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信：先选好友或朋友圈，再交给微信
 */
public class WeChatShare {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Serves as the context of the dialog, the toast and the SDK handle.
     */
    private final Activity mActivity;

    public WeChatShare(Activity activity) {
        mActivity = activity;
    }

    public void show(String url, String title, String desc) {
        // Shares with no thumbnail.
        show(url, title, desc, null);
    }

    public void show(final String url, final String title, final String desc, final Bitmap thumb) {
        new AlertDialog.Builder(mActivity).setTitle("分享到")
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 sends to a friend chat; any other item sends to Moments.
                        send(url, title, desc, thumb, which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                    }
                }).show();
    }

    /** 红包只发给微信好友 */
    public void shareRedPackage(String url, String title, String desc) {
        send(url, title, desc, null, SendMessageToWX.Req.WXSceneSession);
    }

    private void send(String url, String title, String desc, Bitmap thumb, int scene) {
        // A new API handle is created and registered on every send.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WECHAT_APP_ID);
        api.registerApp(WECHAT_APP_ID);
        // When WeChat is not installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信，无法分享", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = desc;
        if (thumb != null) {
            // The thumbnail is scaled to exactly 120 by 120 pixels with filtering, whatever the
            // source's aspect ratio.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
