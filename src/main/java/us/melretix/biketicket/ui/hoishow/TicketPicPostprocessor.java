/*
 * Runs in the image pipeline on the downloaded poster.
 */
package us.melretix.biketicket.ui.hoishow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.imagepipeline.request.BasePostprocessor;

/** Keeps the poster for sharing and blurs it into the background. */
class TicketPicPostprocessor extends BasePostprocessor {
    private final HoishowDetailActivity activity;

    TicketPicPostprocessor(HoishowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void process(Bitmap bitmap) {
        // An immutable copy is kept before the drawing below overwrites the bitmap in place. The
        // share image therefore stays sharp.
        activity.shareBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // The poster is shrunk to 1/16 of its size, at least 1x1, so 640x960 becomes 40x60.
        // Stretching this back with filtering produces the blur.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                Math.max(1, bitmap.getHeight() / 16), true);
        new Canvas(bitmap).drawBitmap(small, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        small.recycle();
    }
}
