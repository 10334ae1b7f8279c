package com.bugtags.library.fab;

import android.content.Context;

/**
 * An ExpandableMenu that adds nothing and only passes the context up.
 */
class CompatExpandableMenu extends ExpandableMenu {

    CompatExpandableMenu(Context context) {
        super(context);
    }
}
