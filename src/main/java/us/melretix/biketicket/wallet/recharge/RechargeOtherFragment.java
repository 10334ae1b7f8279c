/*
 * Lets the user enter a custom recharge amount and passes it to RechargePaymentActivity.
 * onCreateView inflates and injects the views, and onResume then attaches the click and focus
 * listeners, so both listeners rely on the injected fields. go2pay accepts only a whole number
 * from 1 to 2000 before it starts payment with the extras "other" and "amount".
 */
package us.melretix.biketicket.wallet.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;

public class RechargeOtherFragment extends BaseFragment {

    @ViewInject(R.id.et_amount)
    EditText input;

    @ViewInject(R.id.btn_save)
    CustomFButton btnCheck;


    public RechargeOtherFragment() {
    }


    @Override
    public void onResume() {
        super.onResume();

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are trimmed before validation, so " 50 " is checked
                // and sent as "50".
                go2pay(input.getText().toString().trim());
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean onFocus) {
                // Gaining focus clears the last validation error so the user can type again.
                if (onFocus) {
                    input.setError(null);
                }
            }
        });

    }

    final void go2pay(String money) {
        // Empty input short-circuits before parseInt. "0" or "-5" gets the too-low error, 2001
        // gets the too-high error, and 2000 passes.
        if (money.length() == 0 || Integer.parseInt(money) <= 0) {
            input.setError("额度不能低于等于0");
        } else if (Integer.parseInt(money) > 2000) {
            input.setError("不能超出2000额度");
        } else {
            Intent intent = new Intent(getActivity(), RechargePaymentActivity.class);
            intent.putExtra("other", true);
            // The amount is passed on as the trimmed string, not as the parsed integer.
            intent.putExtra("amount", money);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_other_fragment_layout, container, false);
        ViewUtils.inject(this, view);
        return view;
    }
}
