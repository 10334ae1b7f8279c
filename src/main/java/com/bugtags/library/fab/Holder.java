/*
 * Holds the single FabManager, created on first use of this class.
 */
package com.bugtags.library.fab;

class Holder {
    static final FabManager INSTANCE = new FabManager();
}
