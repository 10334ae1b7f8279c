/*
 * A form for creating a red packet from a count, an amount and a wish. One TotalWatcher instance
 * listens to both the amount and the count fields, and SendClickListener, holding this activity
 * and the user read at creation, handles the send button. The toolbar's right item opens
 * LuckyMoneylActivity. The screen finishes on resume once the local user is flagged as cancelled,
 * the flag LuckyMoneyPaymentActivity sets before moving on after a WeChat return.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CreateLuckyMoneyActivity extends BaseActivity {
    final String canonicalName = CreateLuckyMoneyActivity.class.getCanonicalName();
    @ViewInject(R.id.countEdit)
    EditText countEdit;
    @ViewInject(R.id.amountEdit)
    EditText amountEdit;
    @ViewInject(R.id.sendWordEdit)
    EditText wishEdit;
    @ViewInject(R.id.totalText)
    TextView totalText;
    @ViewInject(R.id.sendButton)
    private Button sendButton;
    LuckyMoney luckyMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lucky_money);
        initToolBar();
        ViewInjector.inject(this);

        // The user is read once here, so SendClickListener works with this snapshot for the life
        // of the screen.
        final User user = mLocalUser.get();
        mToolBarHelper.setTitleViewText("");

        // A single watcher instance is registered on both fields, so an edit to either field
        // reaches the same object.
        TotalWatcher textWatcher = new TotalWatcher(this);
        amountEdit.addTextChangedListener(textWatcher);
        countEdit.addTextChangedListener(textWatcher);

        sendButton.setOnClickListener(new SendClickListener(this, user));
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        super.onToolBarRightViewClick(v);
        Intent intent = new Intent(this, LuckyMoneylActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        // onCreate's initToolBar call dispatches to this override, so the right icon and the
        // "红包记录" text are set before view injection.
        super.initToolBar();
        mToolBarHelper.setRightViewIcon(R.drawable.actionbar_red_packet);
        mToolBarHelper.setRightViewText("红包记录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalUser.isCancellation()) {
            finish();
        }
    }


}
