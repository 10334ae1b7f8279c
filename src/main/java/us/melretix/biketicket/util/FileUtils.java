/*
 * Copies one file's bytes to another through NIO channels.
 */
package us.melretix.biketicket.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils {
    public static void copyFile(File source, File dest) throws IOException {
        FileChannel inChannel = null, outChannel = null;
        try {
            inChannel = new FileInputStream(source).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            // FileOutputStream creates or truncates dest, and transferFrom copies from position 0
            // up to the source's size at this moment.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Closing each channel in finally also closes the stream it came from.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
}
