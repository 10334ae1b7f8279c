/*
 * Computes MD5 hex digests of text.
 */
package us.melretix.biketicket.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Security {

    /** The MD5 of the UTF-8 text as lowercase hex. */
    public static String md5(String text) {
        try {
            // Both checked exceptions are rethrown unchecked, because Java runtimes must support
            // both MD5 and UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask maps the signed byte to 0..255, so that -1 prints as "ff"; %02x pads
                // values below 16, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
