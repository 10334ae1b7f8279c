/*
 * Unbinds a payment card. The user enters the card number and an ID number and picks an ID type
 * from a bottom picker dialog. unbind then sends these, with the token and the type code, to
 * OrderAPI2.unbindCreditCard, whose reply goes to an UnbindCallback. The card code shown on screen
 * comes from the intent, and the picker listeners are built with this activity. On success the
 * screen opens FilmPufaPayActivity and finishes with RESULT_OK.
 */
package us.melretix.biketicket.ui.film;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI2;
import us.melretix.biketicket.model.Pickers;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.ui.views.PickerScrollView;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class UnbindCreditCardActivity extends BaseActivity {

  @ViewInject(R.id.credit_code)
  private TextView creditCodeText;
  @ViewInject(R.id.unbindButton)
  private CustomFButton unbindButton;
  @ViewInject(R.id.noticeText)
  TextView hintText;
  @ViewInject(R.id.cardNumberInput)
  private EditText cardNumberInput;
  @ViewInject(R.id.idInput)
  private EditText idInput;
  @ViewInject(R.id.idTypeText)
  TextView idTypeText;
  private String token;
  private String creditCode;

  ArrayList<Pickers> idTypes;
  private String[] idTypeCodes;
  private String[] idTypeNames;

  /**
   * The type code sent when the user picks nothing. It is package-private, so the picker listeners
   * in this package can replace it.
   */
  String idTypeCode = "01";
  String defaultIdTypeName = "其他证件（特殊号）";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_unbind_pufa_card);
    ViewInjector.inject(this);
    initIdTypes();
    initViews();
    bindListeners();
  }

  private void initIdTypes() {
    idTypes = new ArrayList<>();
    // Codes and names are parallel arrays of ten entries each, and the loop pairs them by index,
    // so both must keep the same length and order. For example, index 0 pairs "01" with the
    // 18-digit ID card name.
    idTypeCodes = new String[]{
        "01", "02", "03", "04", "05", "06", "07", "08", "09", "99"};
    idTypeNames = new String[] {
        "18位身份证", "15位身份证",
        "军官证、警官证", "台湾居民通行证", "港澳或台湾居民通行证号",
        "其他证件（特殊号）", "香港居民通行证", "澳门居民身份证", "护照", "OTHER"
    };

    for (int i = 0; i < idTypeCodes.length; i++) {
      idTypes.add(new Pickers(idTypeNames[i], idTypeCodes[i]));
    }
  }

  private void initViews() {
    initToolBar();
    mToolBarHelper.setTitleViewText("小浦支付");
    token = mLocalUser.getApiToken();
    // Uses the same "crderditCode" extra key as PufaPayActivity, and getExtras() must be non-null
    // here.
    creditCode = this.getIntent().getExtras().getString("crderditCode");



    creditCodeText.setText(formatCreditCode(creditCode));
  }

  private void bindListeners() {
    idTypeText.setOnClickListener(new IdTypeClickListener(this));
    unbindButton.setOnClickListener(new UnbindClickListener(this));
  }

  final void unbind(){
    showProgressDialog("正在解绑中……");
    String cardNumber = cardNumberInput.getText().toString().trim();
    String id = idInput.getText().toString().trim();
    // The inputs are trimmed but not otherwise checked before sending.
    OrderAPI2.unbindCreditCard(token, cardNumber, id, idTypeCode,
            new UnbindCallback(this));
  }

  final void onUnbindSuccess() {
    showShortToast("解绑成功");
    hintText.setVisibility(View.GONE);
    // 560 is the request code. The activity finishes right after, so it does not wait for a
    // result.
    startActivityForResult(new Intent(this, FilmPufaPayActivity.class), 560);
    setResult(Activity.RESULT_OK);
    finish();
  }

  final void showIdTypePicker(final List<Pickers> array) {
    final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
    // The dialog is shown first because an AlertDialog installs its own content when shown. That
    // would replace the layout set on the window below.
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.wheel_view_main);
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setBackgroundDrawableResource(android.R.color.white);
    WindowManager.LayoutParams lp = window.getAttributes();
    // A full-width, wrap-height window placed at the bottom makes the picker sit as a bottom
    // panel.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    Button okButton = (Button) window.findViewById(R.id.btn_datetime_sure);
    Button cancelButton = (Button) window.findViewById(R.id.btn_datetime_cancel);
    PickerScrollView pickerScrollView = (PickerScrollView) window.findViewById(R.id.pickerScrollView);
    pickerScrollView.setData(array);
    pickerScrollView.setOnSelectListener(new IdTypeSelectListener(this));


    // Both buttons receive the dialog, so their listeners can dismiss it.
    okButton.setOnClickListener(new IdTypeConfirmClickListener(this, dialog));
    cancelButton.setOnClickListener(new IdTypeCancelClickListener(this, dialog));

  }
}
