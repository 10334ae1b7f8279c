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
	private static final int CHOOSE_ADDRESS_AREA = 2;
	@ViewInject(2131624178)
	EditText addressEditText;
	@ViewInject(2131624177)
	TextView areaTextView;
	@ViewInject(2131624179)
	EditText nameEditText;
	@ViewInject(2131624180)
	EditText phoneEditText;
	@ViewInject(2131624181)
	CustomFButton saveButton;
	String address,city,province,district,name,mobile;



	private HoishowOrder order;

	final void saveAddress()
	{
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
								if (statusCode == 0)
									showShortToast("网络不太给力，请重试！");
								else
									showErrorToast(responseString);
							}

							public void onSuccess(int paramAnonymousInt, String paramAnonymousString)
							{
								Intent localIntent = getIntent();
								localIntent.putExtra("user_mobile", mobile);
								localIntent.putExtra("user_name", name);
								localIntent.putExtra("province", province);
								localIntent.putExtra("city", city);
								localIntent.putExtra("district", district);
								localIntent.putExtra("address", address);
								setResult(-1, localIntent);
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
		TextWatcher local1 = new TextWatcher()
		{
			public void afterTextChanged(Editable paramAnonymousEditable)
			{
				if ((!TextUtils.isEmpty(areaTextView.getText().toString())) && (!TextUtils.isEmpty(addressEditText.getText().toString())) && (!TextUtils.isEmpty(nameEditText.getText().toString())) && (!TextUtils.isEmpty(phoneEditText.getText().toString())))
				{
					saveButton.setBackgroundColor(getResources().getColor(2131558449));
					saveButton.setTextColor(getResources().getColor(2131558454));
					saveButton.setEnabled(true);
				}
				else
				{
					saveButton.setBackgroundColor(getResources().getColor(2131558457));
					saveButton.setTextColor(getResources().getColor(2131558497));
					saveButton.setEnabled(false);
				}

			}

			public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
			{
			}

			public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
			{
			}
		};
		this.areaTextView.addTextChangedListener(local1);
		this.addressEditText.addTextChangedListener(local1);
		nameEditText.addTextChangedListener(local1);
		phoneEditText.addTextChangedListener(local1);
		this.areaTextView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramAnonymousView)
			{
				Intent localIntent = new Intent(HoishowAddressActivity.this, HoishowChooseAddressAreaActivity.class);
				startActivityForResult(localIntent, 2);
			}
		});
		this.saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramAnonymousView)
			{
				saveAddress();
			}
		});
	}

	private void setupViewsByOrders()
	{
		String str = "";
		if (!TextUtils.isEmpty(order.province))
		{
			province = order.province;
			str = "" + province;
		}
		if (!TextUtils.isEmpty(order.city))
		{
			city = order.city;
			str = str + " " + city;
		}
		if (!TextUtils.isEmpty(order.district))
		{
			district = order.district;
			str = str + " " + district;
		}
		this.areaTextView.setText(str);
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

	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
	{
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		if ((paramInt2 == -1) && (paramInt1 == 2))
		{
			province = paramIntent.getStringExtra("province");
			city = paramIntent.getStringExtra("city");
			district = paramIntent.getStringExtra("district");
			this.areaTextView.setText(String.format("%s %s %s", new Object[]{this.province, this.city, this.district}));
		}
	}

	public void onBackPressed()
	{
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存收货地址？").setCancelable(false).setPositiveButton("保存", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
			{
				saveAddress();
			}
		}).setNegativeButton("放弃", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
			{
				finish();
			}
		}).show();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2130968629);
		initToolBar();
		ViewUtils.inject(this);
		setupViews();
		this.order = ((HoishowOrder)getIntent().getSerializableExtra("hoishowOrder"));
		if (this.order != null)
			setupViewsByOrders();
	}
	@Override
	public void onToolBarLeftViewClick(View paramView)
	{
		onBackPressed();
	}
}
