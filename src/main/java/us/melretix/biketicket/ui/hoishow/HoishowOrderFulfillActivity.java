/*
 * Collects ticket pickup details for a HoishowOrder passed in the launching intent, and sends them
 * to the server. The order's mode ("YONGLE", "VIAGOGO" or any other value) picks which form setup
 * runs on open and which validation path runs on submit. The order's values are copied into shared
 * string fields. The validation methods overwrite those fields from the inputs, and saveOrder
 * sends all of them through HoishowAPI.updateFulfillInfo. The back action opens a save-or-discard
 * dialog handled by separate listener classes that are given this activity.
 */
package us.melretix.biketicket.ui.hoishow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.utils.IdCardValidator;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowOrderFulfillActivity extends BaseActivity {
    @ViewInject(id = R.id.ic_hoishow_order_fulfill_label_text)
    private TextView tipText;
    @ViewInject(id = R.id.ic_hoishow_order_fulfill_label_layout_idcard)
    private LinearLayout idCardLayout;
    @ViewInject(id = R.id.ic_hoishow_order_fulfill_label_layout_email)
    private LinearLayout emailLayout;
    @ViewInject(id = R.id.ic_hoishow_order_fulfill_text_email)
    EditText emailInput;
    @ViewInject(id = R.id.ic_hoishow_order_fulfill_text_mobile)
    EditText mobileInput;
    @ViewInject(id = R.id.ic_hoishow_order_fulfill_text_idcard)
    EditText idCardInput;
    @ViewInject(id= R.id.ic_hoishow_order_fulfill_button_submit)
    private CustomFButton submitButton;

    private HoishowOrder order;
    String mode;
    String email;
    String userMobile;
    String idCard;
    private String outId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_order_fulfill);
        initToolBar();
        // Runs after setContentView so the annotated ids resolve against the inflated layout, and
        // before initOrderForm, which uses the injected views.
        ViewInjector.inject(this);
        initOrderForm();
    }

    private void initOrderForm() {
        // The intent must carry the order under "hoishowOrder". If it is missing, order is null
        // and reading order.mode throws, as does a null mode at the equals checks below.
        order = (HoishowOrder) getIntent().getSerializableExtra("hoishowOrder");
        mode = order.mode;
        email = order.email;
        userMobile = order.userMobile;
        outId = order.outId;

        mToolBarHelper.setTitleViewText("取票方式");

        // A single watcher instance listens to all three inputs.
        InputWatcher textWatcher = new InputWatcher(this);

        emailInput.addTextChangedListener(textWatcher);
        mobileInput.addTextChangedListener(textWatcher);
        idCardInput.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // Modes are matched as exact literal strings. Any unrecognised value falls through to the
        // default form, which shows only the mobile field.
        if (mode.equals("YONGLE")) {
            setupYongleForm();
        } else if (mode.equals("VIAGOGO")) {
            setupViagogoForm();
        } else {
            setupDefaultForm();
        }
    }

    private void setupYongleForm() {
        tipText.setText("请填写您的第二代身份证号码，成功购票后带上您的身份证到场馆刷身份证验票入场。");
        idCardLayout.setVisibility(View.GONE);
        idCardInput.setText(idCard);
        mobileInput.setText(userMobile);
        mobileInput.setSelection(userMobile.length());
    }

    private void setupViagogoForm() {
        tipText.setText("请填写接收取票信息的邮箱，成功购票后请下载电子票并自助打印成纸质票进场。");
        emailLayout.setVisibility(View.GONE);
        emailInput.setText(email);
        mobileInput.setText(userMobile);
        emailInput.setSelection(email.length());
        mobileInput.setSelection(userMobile.length());
    }

    private void setupDefaultForm() {
        tipText.setText("请填写接收取票信息的手机号");
        idCardLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        mobileInput.setText(userMobile);
        mobileInput.setSelection(userMobile.length());
    }

    @Override
    public void onToolBarLeftViewClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With setCancelable(false), the dialog cannot be dismissed by back or an outside touch,
        // so the user must choose save or discard.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否保存取票信息?")
                .setCancelable(false)
                .setPositiveButton("保存", new SaveClickListener(this))
                .setNegativeButton("放弃", new CancelClickListener(this))
                .show();
    }

    /**
     * Uses the same mode branches as initOrderForm. Each branch re-reads its inputs into the
     * shared fields before saveOrder uses them.
     */
    final void submitForm() {
        if (mode.equals("YONGLE")) {
            validateYongleForm();
        } else if (mode.equals("VIAGOGO")) {
            validateViagogoForm();
        } else {
            validateDefaultForm();
        }
    }

    private void saveOrder() {
        // Every mode passes through this check after its own validation. Only the length is
        // tested, so any 11-character text passes and a 10-digit number like "1380013800" is
        // rejected.
        if (!isValidMobile(userMobile)) {
            showShortToast("手机号长度不对");
            return;
        }
        showProgressDialog("正在保存...");
        // Sends all of the fields whatever the mode. Fields the current mode does not read keep
        // their values from the order, and idCard stays null unless the YONGLE path set it.
        HoishowAPI.updateFulfillInfo(mLocalUser.getApiToken(), outId, mode, userMobile, email, idCard, new SaveOrderCallback(this));
    }

    private void validateYongleForm() {
        idCard = idCardInput.getText().toString();
        userMobile = mobileInput.getText().toString();
        if (!isValidIdCard(idCard)) {
            showShortToast("身份证格式不正确！");
            return;
        }
        saveOrder();
    }

    private void validateViagogoForm() {

        email = emailInput.getText().toString();
        userMobile = mobileInput.getText().toString();
        if (!isValidEmail(email)) {
            showShortToast("邮箱格式不正确！");
            return;
        }
        saveOrder();

    }

    /**
     * No check beyond the mobile length test in saveOrder.
     */
    private void validateDefaultForm() {
        userMobile = mobileInput.getText().toString();
        saveOrder();
    }

    private boolean isValidIdCard(String idCard) {
        return IdCardValidator.isValid(idCard);
    }

    private boolean isValidEmail(String email) {
        try {
            Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            return pattern.matcher(email).matches();
        } catch(Exception e) {
            return false;
        }
    }

    private boolean isValidMobile(String mobile) {
        return mobile.length() == 11;
    }

    /**
     * Disabling greys the button and blocks clicks. Enabling restores the major colours and
     * re-enables it.
     */
    final void setSubmitDisabled(boolean disabled) {
        if (disabled) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.ui_text_grayed));
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(false);
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color.ui_color_major));
            submitButton.setTextColor(getResources().getColor(R.color.ui_text_major));
            submitButton.setEnabled(true);
        }
    }
}
