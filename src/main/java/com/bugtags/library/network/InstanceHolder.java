/*
 * Holds the single CachedHttp, created when this class is first used; the JVM runs that
 * initialization exactly once.
 */
package com.bugtags.library.network;

class InstanceHolder {
    final static CachedHttp instance = new CachedHttp();
}
