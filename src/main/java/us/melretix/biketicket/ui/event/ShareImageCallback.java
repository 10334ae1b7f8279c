/*
 * Downloads the share image. Success decodes it into shareBitmap, and both outcomes set
 * isShareReady so sharing can go ahead.
 */
package us.melretix.biketicket.ui.event;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

/** 分享图下载完即可分享；下载失败时不带图分享 */
class ShareImageCallback extends BinaryHttpResponseHandler {
    final EventDetailActivity activity;

    ShareImageCallback(EventDetailActivity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        // decodeByteArray returns null for bytes it cannot decode, so shareBitmap can be null even
        // after a successful download.
        activity.shareBitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
        activity.isShareReady = true;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        activity.isShareReady = true;
    }
}
