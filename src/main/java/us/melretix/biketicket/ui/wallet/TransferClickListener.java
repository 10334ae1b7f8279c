/*
 * Reads the recipient's phone from TransferActivity, trimmed. It either warns that the field is
 * empty or opens TransferAmountActivity with the number in the phone extra.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/** The recipient's mobile goes on to the amount. */
class TransferClickListener implements View.OnClickListener {

    final TransferActivity activity;

    TransferClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneView.getText().toString().trim();
        // A field of only spaces counts as empty, since the text is trimmed first.
        if (TextUtils.isEmpty(phone)) {
            activity.showShortToast("请输入转账手机号码");
        } else {
            activity.startActivity(new Intent(activity, TransferAmountActivity.class).putExtra("phone", phone));
        }
    }
}
