/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread shared by
 * all callers.
 */
package com.bugtags.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
