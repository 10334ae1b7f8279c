package com.bugtags.library.fab;

/**
 * Inherits LogoutCancelListener unchanged: it resets the button and resumes the menu.
 */
class ConfirmCancelListener extends LogoutCancelListener {

    ConfirmCancelListener(FabManager owner) {
        super(owner);
    }
}
