package com.bugtags.library.network;

import android.widget.ImageView;

import com.bugtags.library.utils.Logger;
import com.bugtags.library.vender.volley.VolleyError;
import com.bugtags.library.vender.volley.toolbox.ImageLoader;

final class ImageViewListener implements ImageLoader.ImageListener {
    final ImageView imageView;

    ImageViewListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        imageView.setImageBitmap(response.a());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(this, "load image error: " + error);
    }
}
