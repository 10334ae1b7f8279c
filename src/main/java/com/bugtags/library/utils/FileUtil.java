/*
 * Derives the snapshot, request-cache and image-cache locations from StorageUtil's folders, so
 * StorageUtil.init must run first. It also reads a whole file as UTF-8 text.
 */
package com.bugtags.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

    // where screenshots are kept until their issue is submitted
    public static File getStorageDir() {
        return new File(StorageUtil.getRootDir(), "snapshots");
    }

    public static String getRequestCachePath() {
        return new File(StorageUtil.getCacheDir(), "request").getPath();
    }

    public static String getImageCachePath() {
        return new File(StorageUtil.getCacheDir(), "image").getPath();
    }

    public static String readString(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding all collected bytes once at the end keeps a multi-byte character that was
            // split across two reads intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
