/*
 * init records a bugtags folder under each of the app's files and cache folders. Before init both
 * getters return null, and the folders are not created here.
 */
package com.bugtags.library.utils;

import android.app.Application;

import java.io.File;

public class StorageUtil {
    private static File rootDir;
    private static File cacheDir;

    public static void init(Application application) {
        rootDir = new File(application.getFilesDir(), "bugtags");
        cacheDir = new File(application.getCacheDir(), "bugtags");
    }

    public static File getRootDir() {
        return rootDir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
