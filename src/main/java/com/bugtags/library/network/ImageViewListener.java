/*
 * Volley image listener that puts the loaded bitmap into a plain ImageView and logs errors without
 * touching the view.
 */
package com.bugtags.library.network;

import android.widget.ImageView;

import com.bugtags.library.utils.Logger;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class ImageViewListener implements ImageLoader.ImageListener {
    final ImageView imageView;

    ImageViewListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A first call may carry a null bitmap while the image is still loading, which clears the
        // view until it arrives.
        imageView.setImageBitmap(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(this, "load image error: " + error);
    }
}
