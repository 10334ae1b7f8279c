/*
 * A full-screen dialog that checks its three fields before handing them to a listener.
 */
package us.melretix.biketicket.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

/** Asks for a credit card: number, valid date (MMYY) and CVV. */
public class CreditCardBanding extends Dialog {

    /**
     * The listener receives the raw text of each field, without trimming or further validation.
     */
    public interface OnClickListener {
        void onClick(String cardNumber, String validDate, String cvv);
    }

    @ViewInject(R.id.edit_card_no)
    EditText cardNo;
    @ViewInject(R.id.edit_valid_date)
    EditText validDate;
    @ViewInject(R.id.edit_cvv)
    EditText cvv;

    private OnClickListener listener;

    public CreditCardBanding(Context context) {
        super(context, R.style.fullscreenDialog);
        setContentView(R.layout.credit_card_bind_popup);
        ViewUtils.inject(this);
        findViewById(R.id.btn_credit_card_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored, and the dialog stays open, until the card number and CVV are
                // non-empty and the date is exactly 4 characters. A 3-character date such as 126
                // is rejected.
                if (cardNo.length() == 0 || validDate.length() != 4 || cvv.length() == 0) {
                    return;
                }
                // The dialog closes whenever the check passes, even if no listener has been set.
                dismiss();
                if (listener != null) {
                    listener.onClick(cardNo.getText().toString(), validDate.getText().toString(), cvv.getText().toString());
                }
            }
        });
    }

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public CreditCardBanding setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
