/*
 * Shows a bound card's formatted number and offers two actions: paying the order in
 * PufaPayActivity, or unbinding the card in UnbindCreditCardActivity. newInstance packs the card
 * id, order, coupon code and origin flag into the fragment's arguments. onCreateView reads the
 * card id back from them. The pay action forwards the whole argument bundle unchanged, so the keys
 * written here are the extras the payment screen gets.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.Order;

/** The bound Pufa card: pay the order with it, or unbind it. */
public class UseCreditCardFragment extends BaseFragment {

    public static UseCreditCardFragment newInstance(String cardId, Order order, String couponCode, boolean fromMyTickets) {
        UseCreditCardFragment fragment = new UseCreditCardFragment();
        Bundle args = new Bundle();
        // The key is spelled "crderditCode" here, on the read below and on the unbind intent; all
        // three must match exactly or the card id comes back null.
        args.putString("crderditCode", cardId);
        args.putSerializable("filmOrder", order);
        args.putString("couponCode", couponCode);
        args.putBoolean("isFromMyTickets", fromMyTickets);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_use_credit_card, container, false);
        final String cardId = getArguments().getString("crderditCode");
        ((TextView) root.findViewById(R.id.credit_card_number)).setText(((BaseActivity) getActivity()).formatCreditCode(cardId));
        root.findViewById(R.id.credit_card_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PufaPayActivity.class).putExtras(getArguments()));
            }
        });
        root.findViewById(R.id.credit_card_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UnbindCreditCardActivity.class).putExtra("crderditCode", cardId));
                // The host activity is finished after the unbind screen starts, so going back from
                // unbinding does not return to this card screen.
                getActivity().finish();
            }
        });
        return root;
    }
}
