package com.bugtags.library.fab;

/**
 * Inherits LogoutCancelListener unchanged: it resets the button and resumes the menu.
 */
class LogoutNegativeClickListener extends LogoutCancelListener {

    LogoutNegativeClickListener(FabManager owner) {
        super(owner);
    }
}
