/*
 * Volley image listener that shows a loaded bitmap in a CircleImageView and only logs failures,
 * leaving the view unchanged.
 */
package com.bugtags.library.network;

import com.bugtags.library.ui.rounded.CircleImageView;
import com.bugtags.library.utils.Logger;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class CircleImageListener implements ImageLoader.ImageListener {
    final CircleImageView circleImageView;

    CircleImageListener(CircleImageView circleImageView) {
        this.circleImageView = circleImageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley may call this first with a null bitmap while the image is not cached yet, which
        // clears the view until the real bitmap arrives.
        circleImageView.setImageBitmap(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(this, "load image error: " + error);
    }
}
