/*
 * onMessage parses the push body from the intent extra into a UMessage, builds a notification with
 * the message's title and text, and posts it. A body that isn't valid JSON is logged and dropped.
 */
package us.melretix.biketicket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.android.agoo.common.AgooConstants;
import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.util.BikeLog;

/** Receives the UMeng push messages and shows each as a notification that opens the app. */
public class BikePushService extends UmengMessageService {

    private static final String LogTag = BikePushService.class.getSimpleName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(AgooConstants.MESSAGE_BODY)));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            // Notification channels exist from API 26, and there a notification without a channel
            // is not shown. So the "push" channel is created and set; creating it again with the
            // same id does not add a second channel.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("push");
            }
            // getLaunchIntentForPackage returns null when the app has no launcher activity, and
            // then the notification gets no tap action.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setAutoCancel(true);
            if (launch != null) {
                // FLAG_IMMUTABLE is required when targeting API 31 or later.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            }
            // The id is the current millisecond time cast to int, so each message gets its own
            // notification instead of replacing the last one. Two messages in the same millisecond
            // share an id.
            manager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (JSONException e) {
            BikeLog.e(LogTag, e.getMessage(), e);
        }
    }
}
