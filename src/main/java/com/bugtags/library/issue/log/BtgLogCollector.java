package com.bugtags.library.issue.log;

// The SDK's own log, as Logger writes it; the last 32 KB are kept.
public class BtgLogCollector {
    static final int MAX_LENGTH = 32 * 1024;
    private static final StringBuilder buffer = new StringBuilder();

    public static void append(String line) {
        synchronized (buffer) {
            buffer.append(line).append('\n');
            if (buffer.length() > MAX_LENGTH) {
                buffer.delete(0, buffer.length() - MAX_LENGTH);
            }
        }
    }

    public static String collect() {
        synchronized (buffer) {
            return buffer.toString();
        }
    }
}
