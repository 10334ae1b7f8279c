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
 * 分享网页到微信: 先选好友(会话)或朋友圈, 再交给微信.
 */
public class WeChatShare {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private final Activity activity;
    private final IWXAPI api;

    public WeChatShare(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
    }

    public void shareRedPackage(String url, String title, String description) {
        show(url, title, description);
    }

    public void show(String url, String title, String description) {
        show(url, title, description, null);
    }

    public void show(final String url, final String title, final String description, final Bitmap thumb) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(url, title, description, thumb,
                                which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                    }
                })
                .show();
    }

    private void send(String url, String title, String description, Bitmap thumb, int scene) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信,无法分享,请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
