/*
 * Screen where the user enters a phone number to transfer to; the next button's listener handles
 * moving on.
 */
package us.melretix.biketicket.ui.wallet;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class TransferActivity extends BaseActivity {

    @ViewInject(R.id.phone)
    TextView phoneView;

    @ViewInject(R.id.next_button)
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_transfer);

        initToolBar();
        ViewInjector.inject(this);
        mToolBarHelper.setTitleViewText("转账");
        nextButton.setOnClickListener(new TransferClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when the user's cancellation flag is set; WalletActivity clears that
        // flag each time it resumes.
        if (mLocalUser.isCancellation()) {
            finish();
        }
    }
}
