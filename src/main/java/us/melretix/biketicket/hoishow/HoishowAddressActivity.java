/*
 * Edits the shipping address of an order and saves it to the server. The order arrives as a
 * serialized extra and prefills the form. The area (province, city, district) comes from that
 * order or from HoishowChooseAddressAreaActivity through onActivityResult, while street, name and
 * phone are typed in. The save button and the back dialog both go through saveAddress, which
 * validates locally, calls HoishowAPI.updateExpress, and only on success returns the saved values
 * and finishes.
 */
package us.melretix.biketicket.hoishow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;

public class HoishowAddressActivity extends BaseActivity
{
	/**
	 * Request code that onActivityResult matches to accept the area picker's result.
	 */
	private static final int CHOOSE_ADDRESS_AREA = 2;
	@ViewInject(R.id.edittext_address)
	EditText addressEditText;
	@ViewInject(R.id.textview_area)
	TextView areaTextView;
	@ViewInject(R.id.edittext_name)
	EditText nameEditText;
	@ViewInject(R.id.edittext_phone)
	EditText phoneEditText;
	@ViewInject(R.id.button_save)
	CustomFButton saveButton;
	/**
	 * Form state shared by the prefill, the area picker result and saveAddress; the area fields
	 * are never read back from the TextView, so one of those two paths must set them for a save to
	 * pass validation.
	 */
	String address,city,province,district,name,mobile;



	private HoishowOrder order;

	final void saveAddress()
	{
		// Validation runs in form order and stops at the first gap with one toast; nothing is sent
		// unless every field is non-empty and the phone is exactly 11 characters.
		if ((!TextUtils.isEmpty(province)) && (!TextUtils.isEmpty(city)) && (!TextUtils.isEmpty(district)))
		{
			address = addressEditText.getText().toString();
			if (TextUtils.isEmpty(address))
			{
				showShortToast("请完善收货信息！");
			}
			else
			{
				name = nameEditText.getText().toString();
				if (TextUtils.isEmpty(name))
				{
					showShortToast("请完善收货信息！");
				}
				else
				{
					mobile = phoneEditText.getText().toString();
					if (TextUtils.isEmpty(mobile))
					{
						showShortToast("请完善收货信息！");
					}
					else if (mobile.length() != 11)
					{
						showShortToast("手机号码长度不对！");
					}
					else
					{
						HoishowAPI.updateExpress(LocalUser.getInstance().get().api_token,
								LocalUser.getInstance().get().mobile, order.outId, name,
								mobile, province, city, district, address, order.addressId,
								new RestResponseHandler(mActivity)
						{
							public void onFailure(int statusCode, String responseString, Throwable throwable)
							{
								// A status of 0 gets a generic retry toast, and any other failure
								// shows the server's response text; either way the activity stays
								// open so the user can try again.
								if (statusCode == 0)
									showShortToast("网络不太给力，请重试！");
								else
									showErrorToast(responseString);
							}

							public void onSuccess(int statusCode, String response)
							{
								// The launching intent is reused, so the caller gets its own
								// extras back along with the saved address fields.
								Intent intent = getIntent();
								intent.putExtra("user_mobile", mobile);
								intent.putExtra("user_name", name);
								intent.putExtra("province", province);
								intent.putExtra("city", city);
								intent.putExtra("district", district);
								intent.putExtra("address", address);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}
				}
			}
		}
		else
		{
			showShortToast("请完善收货信息！");
		}
	}

	private void setupViews()
	{
		this.mToolBarHelper.setTitleViewText("收货地址");
		TextWatcher textWatcher = new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				// The button state follows only the visible text of the four views, not the stored
				// fields, and each watched view re-runs this check on every edit.
				if ((!TextUtils.isEmpty(areaTextView.getText().toString())) && (!TextUtils.isEmpty(addressEditText.getText().toString())) && (!TextUtils.isEmpty(nameEditText.getText().toString())) && (!TextUtils.isEmpty(phoneEditText.getText().toString())))
				{
					saveButton.setBackgroundColor(getResources().getColor(R.color.primary_color));
					saveButton.setTextColor(getResources().getColor(R.color.save_button_text_enabled));
					saveButton.setEnabled(true);
				}
				else
				{
					saveButton.setBackgroundColor(getResources().getColor(R.color.clouds));
					saveButton.setTextColor(getResources().getColor(R.color.save_button_text_disabled));
					saveButton.setEnabled(false);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		};
		this.areaTextView.addTextChangedListener(textWatcher);
		this.addressEditText.addTextChangedListener(textWatcher);
		nameEditText.addTextChangedListener(textWatcher);
		phoneEditText.addTextChangedListener(textWatcher);
		this.areaTextView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(HoishowAddressActivity.this, HoishowChooseAddressAreaActivity.class);
				startActivityForResult(intent, CHOOSE_ADDRESS_AREA);
			}
		});
		this.saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				saveAddress();
			}
		});
	}

	private void setupViewsByOrders()
	{
		String areaText = "";
		// Each part is copied only when non-empty, so missing parts leave the field null and the
		// area text shorter: province "P", empty city and district "D" give "P D", while an empty
		// province gives a leading space, as in " C D".
		if (!TextUtils.isEmpty(order.province))
		{
			province = order.province;
			areaText = "" + province;
		}
		if (!TextUtils.isEmpty(order.city))
		{
			city = order.city;
			areaText = areaText + " " + city;
		}
		if (!TextUtils.isEmpty(order.district))
		{
			district = order.district;
			areaText = areaText + " " + district;
		}
		this.areaTextView.setText(areaText);
		if (!TextUtils.isEmpty(order.address))
		{
			address = order.address;
			this.addressEditText.setText(address);
		}
		if (!TextUtils.isEmpty(order.userName))
		{
			name = order.userName;
			this.nameEditText.setText(order.userName);
		}
		if (!TextUtils.isEmpty(order.userMobile))
		{
			mobile = order.userMobile;
			this.phoneEditText.setText(mobile);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == RESULT_OK) && (requestCode == CHOOSE_ADDRESS_AREA))
		{
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			district = data.getStringExtra("district");
			// The picker's three values are joined with single spaces for display, the same layout
			// setupViewsByOrders builds.
			this.areaTextView.setText(String.format("%s %s %s", this.province, this.city, this.district));
		}
	}

	public void onBackPressed()
	{
		// The dialog can't be dismissed without a choice; save leaves the screen only once the
		// server accepts the address, while discard finishes without any request.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存收货地址？").setCancelable(false).setPositiveButton("保存", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				saveAddress();
			}
		}).setNegativeButton("放弃", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		}).show();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hoishow_address);
		initToolBar();
		ViewUtils.inject(this);
		setupViews();
		this.order = ((HoishowOrder)getIntent().getSerializableExtra("hoishowOrder"));
		// Runs after setupViews, so the setText calls fire the text watchers and the save button
		// starts enabled when the order already holds a full address.
		if (this.order != null)
			setupViewsByOrders();
	}
	@Override
	public void onToolBarLeftViewClick(View v)
	{
		// The toolbar's back arrow goes through the same save-or-discard prompt as the system back
		// key.
		onBackPressed();
	}
}
