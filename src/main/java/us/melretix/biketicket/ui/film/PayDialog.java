package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.film.PayPasswordDialog;

/** The pay password dialog of the ui screens: the main version's PayPasswordDialog. */
public class PayDialog {
    private final PayPasswordDialog dialog;

    PayDialog(PayPasswordDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void clearPassword() {
        dialog.clearPassword();
    }

    public void focusInput() {
        dialog.forceToShowInput();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** A refused password: the dialog comes back empty for another try. */
    public void showPasswordError(int errorCount, String retrieveUrl) {
        dialog.clearPassword();
        dialog.show();
    }
}
