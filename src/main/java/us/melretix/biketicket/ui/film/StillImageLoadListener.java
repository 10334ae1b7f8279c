/*
 * Handles the image loader's result for a still. On success it keeps the bitmap on the activity,
 * inserts it into the device's MediaStore images and toasts the outcome. On failure it toasts a
 * download error.
 */
package us.melretix.biketicket.ui.film;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Saves the loaded still to the picture gallery. */
class StillImageLoadListener extends SimpleImageLoadingListener {

    private final StillsListActivity activity;

    StillImageLoadListener(StillsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.currentBitmap = loadedImage;
        // insertImage gives null when the insert fails, and the image URI serves as the title.
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), loadedImage, imageUri, null);
        activity.showShortToast(saved != null ? "剧照已保存到相册" : "保存失败");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.showShortToast("剧照下载失败");
    }
}
