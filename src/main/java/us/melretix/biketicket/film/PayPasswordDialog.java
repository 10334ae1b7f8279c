/*
 * Builds a translucent dialog with a six-cell password grid for confirming a payment.
 * Builder.create inflates the layout, wires the grid and the close and forgot-password links, and
 * stores the input method manager on the dialog. When the sixth digit is entered, the listener
 * receives the value of Security.md5 for the grid's password and the dialog cancels itself.
 * setOnPayClickListener must be called before that point, because the change callback invokes the
 * stored listener. forceToShowInput focuses the grid and toggles the keyboard.
 */
package us.melretix.biketicket.film;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.Security;

public class PayPasswordDialog extends Dialog {

    /**
     * Both fields are filled only by Builder.create; on a dialog made with the public constructor
     * they stay null, so clearPassword and forceToShowInput need a Builder-made dialog.
     */
    GridPasswordView payPassword;
    InputMethodManager inputMethodManager;

    public PayPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public void clearPassword() {
        this.payPassword.clearPassword();
    }

    public void forceToShowInput() {
        this.payPassword.requestFocus();
        // toggleSoftInput flips keyboard visibility, so calling this while the keyboard is already
        // up hides it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static class Builder {
        Context context;
        private View contentView;
        private TextView closeTextView;
        private TextView forgetPasswordTextView;
        OnPayClickListener onPayClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * cancel() also fires any cancel listener before dismissing; the toggle that follows hides
         * a keyboard shown for the grid.
         */
        final void dismissDialog(PayPasswordDialog dialog) {
            dialog.cancel();
            dialog.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        public PayPasswordDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            final PayPasswordDialog dialog = new PayPasswordDialog(context, R.style.Translucent_NoTitle);
            // Inflated with a null parent, so the inflater applies no layout params from the root
            // element.
            contentView = inflater.inflate(R.layout.dialog_pay_password, null);
            dialog.setContentView(contentView);

            dialog.payPassword = (GridPasswordView) (contentView.findViewById(R.id.pPasswordGridView));
            dialog.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            forgetPasswordTextView = (TextView) contentView.findViewById(R.id.dpForgetTv);
            closeTextView = (TextView) contentView.findViewById(R.id.dpCloseTv);

            closeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing before dismissal means a reopened dialog starts with an empty grid.
                    dialog.payPassword.clearPassword();
                    dismissDialog(dialog);
                }
            });

            forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the reset flow from the builder's context while the dialog stays
                    // open.
                    Intent intent = new Intent(context, PayPasswordResetGetCodeActivity.class);
                    context.startActivity(intent);
                }
            });

            dialog.payPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onChanged(String psw) {
                    // Called on every change; only the sixth digit submits, e.g. "12345" does
                    // nothing and "123456" calls the listener, then closes the dialog.
                    if (psw.length() == 6) {
                        onPayClickListener.onClick(Security.md5(dialog.payPassword.getPassWord()));
                        dismissDialog(dialog);
                    }
                }

                @Override
                public void onMaxLength(String psw) {
                }
            });
            return dialog;
        }

        /**
         * Returns this for chaining, as in new Builder(ctx).setOnPayClickListener(l).create().
         */
        public Builder setOnPayClickListener(OnPayClickListener onPayClickListener) {
            this.onPayClickListener = onPayClickListener;
            return this;
        }
    }

    public interface OnPayClickListener {
        public void onClick(String password);
    }
}
