/*
 * Wraps PayPasswordDialog.Builder so screens build a PayDialog and receive the typed password
 * through their own callback interface.
 */
package us.melretix.biketicket.ui.film;

import android.content.Context;

import us.melretix.biketicket.film.PayPasswordDialog;

/** Builds the PayDialog: the main version's PayPasswordDialog.Builder. */
public class PayDialogBuilder {

    public interface OnPayDialogCallbackListener {
        void onPay(String password);

        void onForgetPassword();
    }

    /**
     * Every build call creates its dialog from this one builder, so listeners set earlier carry
     * over.
     */
    private final PayPasswordDialog.Builder builder;

    public PayDialogBuilder(Context context) {
        builder = new PayPasswordDialog.Builder(context);
    }

    public PayDialogBuilder setListener(final OnPayDialogCallbackListener listener) {
        // The anonymous adapter turns the dialog's pay click into listener.onPay with the same
        // password string.
        builder.setOnPayClickListener(new PayPasswordDialog.OnPayClickListener() {
            @Override
            public void onClick(String password) {
                listener.onPay(password);
            }
        });
        // Returning this lets setListener and build be chained.
        return this;
    }

    public PayDialog build() {
        return new PayDialog(builder.create());
    }
}
