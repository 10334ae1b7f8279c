/*
 * Receives the downloaded advertisement picture as a file. On success it marks the local
 * advertisement as downloaded and has the splash screen show the file. On failure the splash
 * screen just waits and moves on.
 */
package us.melretix.biketicket.ui.main;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

import us.melretix.biketicket.common.LocalAdv;

/** Downloads the advertisement's picture, then shows it. */
class AdvertisementImageHandler extends FileAsyncHttpResponseHandler {

    private final SplashActivity activity;

    AdvertisementImageHandler(SplashActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        LocalAdv.getInstance().setDownloaded();
        activity.showAdvertisementFile(file);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        activity.waitThenNext();
    }
}
