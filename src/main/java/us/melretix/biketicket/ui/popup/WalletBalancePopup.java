/*
 * Translucent full-screen menu of wallet actions: balance detail, transfer, setting or changing
 * the pay password, and help, each opening its activity from the given context. hadPayPassword
 * picks both the password entry's label and the screen it leads to. Every handler dismisses the
 * popup before starting the next screen.
 */
package us.melretix.biketicket.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import us.melretix.biketicket.FAQActivity;
import android.view.View;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.film.PayPasswordResetGetCodeActivity;
import us.melretix.biketicket.film.SetPayPasswordActivity;
import us.melretix.biketicket.wallet.BalanceDetailActivity;
import us.melretix.biketicket.wallet.TransferActivity;

public class WalletBalancePopup extends Dialog {

    public WalletBalancePopup(final Context context, final boolean hadPayPassword) {
        super(context, R.style.fullscreenTranslucentDialog);
        setContentView(R.layout.popup_wallet_balance);

        // Back can close the popup without choosing an action.
        setCancelable(true);

        findViewById(R.id.action_view_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the popup from still covering this screen when the user
                // returns.
                dismiss();
                context.startActivity(new Intent(context, BalanceDetailActivity.class));
            }
        });

        findViewById(R.id.action_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, TransferActivity.class));
            }
        });

        TextView action = (TextView) findViewById(R.id.action_set_password);
        // When a password is already set, the action reads as updating it; otherwise it reads as
        // setting one.
        action.setText(hadPayPassword ? R.string.wallet_pay_popup_action_update_password : R.string.wallet_pay_popup_action_set_password);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Changing an existing password goes through the code-based reset flow with
                // "isUpdate" set to true. A first password goes straight to
                // SetPayPasswordActivity.
                if (hadPayPassword) {
                    context.startActivity(new Intent(context, PayPasswordResetGetCodeActivity.class).putExtra("isUpdate", true));
                } else {
                    context.startActivity(new Intent(context, SetPayPasswordActivity.class));
                }
            }
        });

        findViewById(R.id.action_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, FAQActivity.class));
            }
        });
    }

}
