/*
 * Looks up a gift card by its code with GiftcardAPI.id and opens the detail screen with the parsed
 * GiftCard as the "detail" extra. A lookup starts from a click on the charge button or from a
 * sticky GiftCardEvent. The fragment listens for that event from onCreateView until onDestroyView.
 * A progress dialog covers each lookup and is dismissed in both outcomes, and a failure shows the
 * message as a toast.
 */
package us.melretix.biketicket.wallet.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.GiftcardAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

/** The gift card tab: a card's code, typed or scanned (GiftCardEvent), opens the card in GiftCardDetailActivity. */
public class RechargeGiftCardFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in onCreateView, so it stays null until then.
     */
    @ViewInject(R.id.txt_recharge_giftcard_input)
    EditText input;

    @ViewInject(R.id.button_charge)
    Button btnCharge;

    public RechargeGiftCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_gift_card, container, false);
        // Injection has to run before the listener is set, because btnCharge is null until it has
        // run.
        ViewUtils.inject(this, view);
        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query(input.getText().toString().trim());
            }
        });
        // registerSticky delivers an event already posted right away, so a scan made before this
        // view existed still arrives.
        EventBus.getDefault().registerSticky(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** A scanned gift card: shown once, though RechargeActivity posts it again on each resume. */
    public void onEventMainThread(GiftCardEvent event) {
        // Removing the sticky event keeps it from being delivered again when the view is recreated
        // and registers again.
        EventBus.getDefault().removeStickyEvent(event);
        // An empty code, or one the input already holds, is skipped, so a repeated delivery of the
        // same scan starts no second lookup.
        if (!TextUtils.isEmpty(event.value) && !event.value.equals(input.getText().toString())) {
            input.setText(event.value);
            query(event.value);
        }
    }

    final void query(String code) {
        // An empty code only marks the field with an error and sends no request; codes from the
        // button are trimmed first, and scanned ones are not.
        if (code.length() == 0) {
            input.setError("请输入礼品卡卡号");
            return;
        }
        showProgressDialog("正在查询礼品卡...");
        // The host activity has to be a BaseActivity, or this cast throws.
        GiftcardAPI.id(mLocalUser.getApiToken(), code, new RestResponseHandler((BaseActivity) getActivity()) {
            @Override
            public void onFailure(int statusCode, String message, Throwable e) {
                dismissProgressDialog();
                showErrorToast(message);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                dismissProgressDialog();
                Intent intent = new Intent(getActivity(), GiftCardDetailActivity.class);
                intent.putExtra("detail", new Gson().fromJson(content, Rechage.GiftCard.class));
                startActivity(intent);
            }
        });
    }
}
