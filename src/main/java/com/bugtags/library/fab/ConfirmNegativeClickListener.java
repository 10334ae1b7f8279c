package com.bugtags.library.fab;

/**
 * Inherits LogoutCancelListener unchanged: it resets the button and resumes the menu.
 */
class ConfirmNegativeClickListener extends LogoutCancelListener {

    ConfirmNegativeClickListener(FabManager owner) {
        super(owner);
    }
}
