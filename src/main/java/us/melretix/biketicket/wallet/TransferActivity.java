/*
 * First step of a transfer: it collects the recipient's phone number and opens the amount screen
 * with it. The screen closes itself on resume if the local user's cancellation flag is set.
 */
package us.melretix.biketicket.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class TransferActivity extends BaseActivity {
    @ViewInject(R.id.phone)
    TextView mPhone;
    @ViewInject(R.id.btnTransfer)
    private Button btnTransfer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        initToolBar();
        ViewUtils.inject(this);
        mToolBarHelper.setTitleViewText("转账");
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed only for this check, so a blank or whitespace-only entry
                // shows a toast instead of moving on.
                if (!TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    Intent intent = new Intent(TransferActivity.this, TransferAmountActivity.class);
                    // The untrimmed text is passed on under the "phone" key.
                    intent.putExtra("phone", mPhone.getText().toString());
                    startActivity(intent);
                } else {
                    showShortToast("请输入转账手机号码");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This screen does not clear the flag, so a screen resumed after it, such as the balance
        // view, still sees it set.
        if(mLocalUser.isCancellation()){
            finish();
        }
    }
}
