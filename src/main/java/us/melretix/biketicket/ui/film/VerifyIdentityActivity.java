/*
 * Collects a card holder's details and a verification code, then sends them through OrderAPI2 to
 * bind the credit card named by the starting intent. onCreate injects the annotated views, builds
 * the picker lists (id types, months 1–12, and 51 two-digit years starting from the current year),
 * fills the initial UI and wires listener classes that each receive this activity. showPicker
 * presents any of those lists in a bottom dialog. sendVerifyCode and bindCreditCard share userId
 * and cardCode. The submit button follows the verification code field through updateSubmitState.
 */
package us.melretix.biketicket.ui.film;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Pickers;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.ui.views.PickerScrollView;
import us.melretix.biketicket.api.OrderAPI2;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class VerifyIdentityActivity extends BaseActivity {
    @ViewInject(R.id.verify_identity_id_credit_card_type_text)
    private TextView creditCardTypeText;

    @ViewInject(R.id.verify_identity_id_credit_card_year_input)
    EditText yearInput;

    @ViewInject(R.id.verify_identity_id_credit_card_month_input)
    EditText monthInput;

    @ViewInject(R.id.verify_identity_id_credit_card_id_type_text)
    TextView idTypeText;

    @ViewInject(R.id.verify_identity_id_credit_card_id_number_input)
    private EditText idNumberInput;

    @ViewInject(R.id.verify_identity_id_credit_card_no_input)
    private EditText cardNoInput;

    @ViewInject(R.id.verify_identity_id_credit_card_name_input)
    private EditText nameInput;

    @ViewInject(R.id.verify_identity_id_credit_card_mobile_input)
    private EditText phoneInput;

    @ViewInject(R.id.verify_identity_id_credit_card_verify_code_input)
    private EditText verifyCodeInput;

    @ViewInject(R.id.id_card_year)
    TextView yearText;

    @ViewInject(R.id.id_card_id_type)
    TextView idCardTypeText;

    @ViewInject(R.id.verify_identity_id_credit_card_check_image)
    ImageView checkImage;

    @ViewInject(R.id.verify_identity_id_credit_card_send_verify_code)
    TextView sendCodeText;

    @ViewInject(R.id.verify_identity_id_credit_card_submit_button)
    CustomFButton submitButton;

    /**
     * Holds the local user's API token, set in initViews, and passed as the first argument of both
     * OrderAPI2 calls.
     */
    private String userId;
    private String verifyCode;
    private String cardCode;
    List<Pickers> idTypes;
    List<Pickers> months;
    List<Pickers> years;

    private String[] idTypeValues;
    private String[] idTypeLabels;

    /**
     * Id type code sent with the bind request; "01" matches the first idTypes entry, whose label
     * initViews shows at start.
     */
    String idTypeCode = "01";
    String otherIdTypeLabel = "其他证件（特殊号）";

    String defaultCardType = "41";
    String defaultIdType = "07";

    /**
     * Starts as the id number stored on the local user and is replaced by the entered value when
     * bindCreditCard runs.
     */
    private String idNumber;

    /**
     * Defaults to true; onActivityResult overwrites it with the flag returned for request 591.
     */
    boolean agreed = true;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity_id);
        ViewInjector.inject(this);
        initData();
        initViews();
        bindListeners();
    }

    private void initData() {
        idTypes = new ArrayList<>();
        // values and labels are parallel arrays: index i pairs values[i] with labels[i], so both
        // must keep the same length and order.
        String[] values = {"01", "02","03", "04", "05","06", "07", "08", "09", "99"};
        String[] labels = {"18位身份证", "15位身份证", "军官证、警官证", "台湾居民通行证", "港澳或台湾居民通行证号", "其他证件（特殊号）", "香港居民通行证", "澳门居民身份证", "护照", "OTHER"};
        idTypeLabels = labels;
        idTypeValues = values;

        // Pickers takes the shown text first and the value second, the same order the month and
        // year entries use.
        for (int i = 0; i < values.length; i++) {
            idTypes.add(new Pickers(labels[i], values[i]));
        }

        months = new ArrayList<>();
        // For i = 3 the string length is 1, so id becomes "03" and show "3"; for i = 11 both label
        // and value are "11".
        for (int i = 1; i < 13; i++) {
            String id = "" + i;
            String show = "";
            int length = ("" + i).length();
            if (length == 1) {
                id = "0" + i;
            }
            show = i + "";
            // single-digit months are shown zero-padded, the value stays unpadded
            months.add(new Pickers(length == 2 ? show : id, show));

        }

        int defaultYear = Calendar.getInstance().get(Calendar.YEAR);
        years = new ArrayList<>();
        // Builds 51 entries from the current year onward; substring(2) drops the first two digits
        // of the four-digit year, leaving a two-character label and value.
        for (int i = defaultYear; i < defaultYear + 51; i++) {
            String str = String.valueOf(i).substring(2);
            years.add(new Pickers(str, str));
        }
    }

    private void initViews() {
        initToolBar();

        userId = mLocalUser.getApiToken();
        idNumber = mLocalUser.getIdNumber();

        mToolBarHelper.setTitleViewText("小浦支付");
        // Submit starts disabled and grey until updateSubmitState sees a verification code.
        submitButton.setEnabled(false);
        idTypeText.setText(idTypes.get(0).getShowConetnt());
        submitButton.setBackgroundColor(getResources().getColor(R.color.fbutton_color_silver));

        // Requires the starting intent to carry extras with "creditCardCode"; getExtras() returns
        // null when the intent has no extras, and the chained call would then throw.
        cardCode = getIntent().getExtras().getString("creditCardCode");
        creditCardTypeText.setText(formatCreditCode(cardCode));
    }

    private void bindListeners() {
        yearText.setOnClickListener(new YearTextClickListener(this));

        idTypeText.setOnClickListener(new IdTypeClickListener(this));

        // TYPE_NULL stops the soft keyboard from editing month and year, so their text has to be
        // set in code rather than typed.
        monthInput.setInputType(InputType.TYPE_NULL);
        monthInput.setOnClickListener(new MonthInputClickListener(this));
        yearInput.setInputType(InputType.TYPE_NULL);
        yearInput.setOnClickListener(new YearInputClickListener(this));

        verifyCodeInput.addTextChangedListener(new VerifyCodeWatcher(this));

        submitButton.setOnClickListener(new SubmitClickListener(this));

        checkImage.setOnClickListener(new CheckImageClickListener(this));

        sendCodeText.setOnClickListener(new SendCodeClickListener(this));
        // Transformation methods change only how text is drawn; getText() in bindCreditCard still
        // returns the characters actually entered.
        idNumberInput.setTransformationMethod(new MaskTransformation());
        monthInput.setTransformationMethod(new MaskTransformation());
        yearInput.setTransformationMethod(new MaskTransformation());
    }

    /**
     * Looks only at the verification code field: empty text disables the button and greys it, and
     * any text enables it and turns it light blue.
     */
    final void updateSubmitState() {
        if (verifyCodeInput.getText().toString().isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.fbutton_color_silver));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.fbutton_color_light_blue));
        }
    }

    final void bindCreditCard() {
        String name = nameInput.getText().toString().trim();
        // Every field is trimmed, so surrounding spaces never reach the request.
        idNumber =  idNumberInput.getText().toString().trim();
        String cardNo = cardNoInput.getText().toString().trim();
        String month = monthInput.getText().toString().trim();
        String year = yearInput.getText().toString().trim();
        verifyCode = verifyCodeInput.getText().toString().trim();

        String phone = phoneInput.getText().toString().trim();

        // The id number is saved on the local user before the request goes out, so it is kept even
        // if binding later fails; BindCardCallback receives this activity for the reply.
        mLocalUser.setIdNumber(idNumber);

        showProgressFragment("正在绑定信用卡");
        OrderAPI2.bindCreditCard(userId, name, cardCode, idNumber, cardNo, phone, idTypeCode, year, month, verifyCode, new BindCardCallback(this));
    }

    final void showPicker(final List<Pickers> list, final int flag) {
        // The dialog is shown before its window is configured: AlertDialog installs its own
        // content when first shown, so the picker layout set afterwards replaces it rather than
        // being overwritten.
        final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.picker);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.white);
        // Full width with content height makes the picker a strip across the bottom of the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        Button confirmButton = (Button) window.findViewById(R.id.yes_button);
        Button cancelButton = (Button) window.findViewById(R.id.cancel_button);

        PickerScrollView pickerScrollView = (PickerScrollView) window.findViewById(R.id.picker_view);
        // flag goes unchanged to the select and confirm listeners, and the confirm and cancel
        // listeners also receive the dialog.
        pickerScrollView.setData(list);
        pickerScrollView.setOnSelectListener(new PickerSelectListener(this, flag));

        confirmButton.setOnClickListener(new PickerConfirmListener(this, flag, dialog));
        cancelButton.setOnClickListener(new PickerCancelListener(this, dialog));
    }

    final void sendVerifyCode() {
        OrderAPI2.sendVerifyCode(userId, cardCode, new SendVerifyCodeCallback(this));
    }

    final void startCountDown() {
        // Counts down 120000 ms in 1000 ms ticks, 120 ticks over two minutes; each call builds a
        // new timer and stores it in countDownTimer.
        countDownTimer = new VerifyCodeCountDownTimer(this, 120000, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 591 with RESULT_OK is handled; agreed takes the "isChecked" extra,
        // false when absent, and the submit state is recomputed afterwards.
        if (requestCode == 591) {
            if (resultCode == RESULT_OK) {
                agreed = data.getBooleanExtra("isChecked", false);

                checkImage.setImageResource(R.drawable.single_selected_red);
                updateSubmitState();
            }
        }
    }
}
