/*
 * Lets the user edit the delivery address of a Hoishow order and send it with
 * HoishowAPI.updateExpress. onCreate fills the inputs from the "hoishowOrder" extra when one is
 * present. The region comes back from another activity through onActivityResult as province, city
 * and district. The fields keep the current values between those steps, and saveAddress validates
 * them before the request. Leaving through the back key or the toolbar first asks whether to save.
 */
package us.melretix.biketicket.ui.hoishow;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowAddressActivity extends BaseActivity {
    @ViewInject(R.id.hoishow_address_receiver_region_text)
    TextView regionText;

    @ViewInject(R.id.hoishow_address_detail_input)
    EditText addressInput;

    @ViewInject(R.id.hoishow_address_receiver_name_input)
    EditText nameInput;

    @ViewInject(R.id.hoishow_address_receiver_phone_input)
    EditText phoneInput;

    @ViewInject(R.id.hoishow_address_save_button)
    CustomFButton saveButton;

    /**
     * Region parts stay null until filled from the order or from the area chooser; saveAddress
     * requires all three.
     */
    String province;
    String city;
    String district;
    String address;
    String userName;
    String userMobile;
    private HoishowOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_hoishow_address);
        initToolBar();
        ViewInjector.inject(this);

        initViews();
        order = (HoishowOrder) getIntent().getSerializableExtra("hoishowOrder");
        if (order != null) {
            fillFromOrder();
        }
    }

    private void fillFromOrder() {
        // This local regionText shadows the view field, hence this.regionText below. Parts are
        // joined with "/" only when present: province A, city B, district C gives "A/B/C", while
        // an empty province with city B gives "/B".
        String regionText = "";

        if (!TextUtils.isEmpty(order.province)) {
            province = order.province;
            regionText = province;
        }

        if (!TextUtils.isEmpty(order.city)) {
            city = order.city;
            regionText = regionText + "/" + city;
        }

        if (!TextUtils.isEmpty(order.district)) {
            district = order.district;
            regionText = regionText + "/" + district;
        }

        this.regionText.setText(regionText);

        if (!TextUtils.isEmpty(order.address)) {
            address = order.address;
            this.addressInput.setText(address);
        }

        if (!TextUtils.isEmpty(order.userName)) {
            userName = order.userName;
            nameInput.setText(order.userName);
        }

        if (!TextUtils.isEmpty(order.userMobile)) {
            userMobile = order.userMobile;
            phoneInput.setText(userMobile);
        }
    }

    private void initViews() {
        mToolBarHelper.setTitleViewText("收货信息");

        addressInput.setOnKeyListener(new AddressKeyListener(this));

        // One watcher instance is shared by all four fields, so a change in any of them reaches
        // the same code.
        AddressTextWatcher watcher = new AddressTextWatcher(this);

        regionText.addTextChangedListener(watcher);
        addressInput.addTextChangedListener(watcher);
        nameInput.addTextChangedListener(watcher);
        phoneInput.addTextChangedListener(watcher);

        regionText.setOnClickListener(new RegionClickListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));

    }

    @Override
    public void onToolBarLeftViewClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled and super.onBackPressed() is not called, so the activity
        // stays open until one of the two button listeners acts.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存收货地址？").setCancelable(false).setPositiveButton("保存", new SaveDialogListener(this)).setNegativeButton("放弃", new DiscardDialogListener(this)).show();
    }

    final void saveAddress() {
        // Checks run in order and stop at the first failure; a missing region part, address, name
        // or mobile all give the same toast.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            showShortToast("请完善收货信息！");
            return;
        }

        address = addressInput.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showShortToast("请完善收货信息！");
            return;
        }

        userName = nameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showShortToast("请完善收货信息！");
            return;
        }

        userMobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(userMobile)) {
            showShortToast("请完善收货信息！");
            return;
        }

        // Only the length is checked: any 11-character string passes, digits or not.
        if (userMobile.length() != 11) {
            showShortToast("手机号码长度不对！");
            return;
        }

        // outId and addressId are read from order, so this relies on the activity having been
        // started with a hoishowOrder extra.
        HoishowAPI.updateExpress(LocalUser.getInstance().get().api_token, LocalUser.getInstance().get().mobile, order.outId, userName, userMobile, province, city, district, address, order.addressId, new AddressSaveCallback(this, mActivity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carries the keys that HoishowChooseAddressAreaActivity puts; setting the
        // region text also fires the shared text watcher.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                district = data.getStringExtra("district");

                regionText.setText(String.format("%s/%s/%s", province, city, district));
            }
        }
    }

}
