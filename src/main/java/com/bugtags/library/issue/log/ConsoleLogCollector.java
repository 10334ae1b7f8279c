/*
 * install wraps System.out and System.err in auto-flushing PrintStreams over this class. Each
 * write goes to the original stream first and then into one static buffer that both streams share.
 * collect returns a copy of that buffer.
 */
package com.bugtags.library.issue.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

// The app's console (System.out and System.err), passed on unchanged; the last 32 KB are kept.
public class ConsoleLogCollector extends OutputStream {
    /**
     * Shared by both wrapped streams, so stdout and stderr text is interleaved in write order.
     */
    private static final StringBuilder buffer = new StringBuilder();
    /**
     * Read and set only inside the synchronized install, so a second call wraps nothing again.
     */
    private static boolean installed;
    private final OutputStream out;

    private ConsoleLogCollector(OutputStream out) {
        this.out = out;
    }

    public static synchronized void install() {
        if (!installed) {
            installed = true;
            System.setOut(new PrintStream(new ConsoleLogCollector(System.out), true));
            System.setErr(new PrintStream(new ConsoleLogCollector(System.err), true));
        }
    }

    public static String collect() {
        synchronized (buffer) {
            return buffer.toString();
        }
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte takes the array path, so it is passed on and buffered the same way.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Written outside the lock, so console output does not wait on the buffer.
        out.write(b, off, len);
        synchronized (buffer) {
            buffer.append(new String(b, off, len));
            // Keeps the newest characters: at 32,768 + 100 characters, the first 100 are deleted.
            if (buffer.length() > BtgLogCollector.MAX_LENGTH) {
                buffer.delete(0, buffer.length() - BtgLogCollector.MAX_LENGTH);
            }
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
