/*
 * Shows the card-number form and, when Next is tapped, passes the trimmed number to
 * VerifyIdentityActivity as the "creditCardCode" extra.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseFragment;

/** No Pufa card is bound: its number is typed, then the holder's identity is verified. */
public class BindPufaFragment extends BaseFragment {

    /**
     * Takes no arguments; the fragment keeps no state of its own.
     */
    public static BindPufaFragment newInstance() {
        return new BindPufaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_pufa, container, false);
        // The input is final so the click listener can read it.
        final EditText cardInput = (EditText) root.findViewById(R.id.bind_card_input);
        root.findViewById(R.id.bind_card_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardCode = cardInput.getText().toString().trim();
                // An empty number marks the field with an error, and nothing else happens.
                if (TextUtils.isEmpty(cardCode)) {
                    cardInput.setError(getString(R.string.pufa_card_hint));
                    return;
                }
                startActivity(new Intent(getActivity(), VerifyIdentityActivity.class).putExtra("creditCardCode", cardCode));
                // The host activity is finished, so going back from verification doesn't return to
                // this form.
                getActivity().finish();
            }
        });
        return root;
    }
}
