/*
 * Receiver for request headers; CachedHttp.addToQueue uses it to copy configured headers into a
 * request.
 */
package com.bugtags.library.network;

public interface HeaderSink {
    public void setHeader(String name, String value);
}
