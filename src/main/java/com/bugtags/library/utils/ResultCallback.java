/*
 * A callback that receives a result together with the object passed as its source.
 */
package com.bugtags.library.utils;

public interface ResultCallback {
    void onResult(Object source, Object result);
}
