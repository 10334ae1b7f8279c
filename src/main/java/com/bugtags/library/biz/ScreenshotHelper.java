/*
 * buildPath names a timestamped PNG under a folder and creates that folder. capture creates no
 * folders, so its path should come from buildPath.
 */
package com.bugtags.library.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bugtags.library.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotHelper {

    public static String buildPath(File dir) {
        dir.mkdirs();
        // Names differ only by the millisecond, so two calls in the same millisecond give the same
        // path.
        return new File(dir, "snapshot_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    // draws the activity's window into a PNG file
    public static void capture(Activity activity, String path) {
        View decor = activity.getWindow().getDecorView();
        // Sized to the decor view's current layout; before layout the width or height is 0 and
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try {
            FileOutputStream out = new FileOutputStream(path);
            // The inner finally closes the stream even if compress throws; an IOException from
            // either is logged and swallowed.
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.log("ScreenshotHelper", "capture failed: " + e);
        }
        // Runs after a successful write or a logged IOException, freeing the pixel memory.
        bitmap.recycle();
    }
}
