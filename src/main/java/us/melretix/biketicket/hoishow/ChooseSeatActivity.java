package us.melretix.biketicket.hoishow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class ChooseSeatActivity extends BaseActivity
{
	private static final String TAG = ChooseSeatActivity.class.getSimpleName();
	Intent receivedIntent;
	private String seatMap;
	@ViewInject(R.id.web_view)
	private WebView webView;


	// Returns the value following the key up to the next '&', or "" if absent or empty
	final String getValueWithKey(String paramString1, String paramString2)
	{
		if (!TextUtils.isEmpty(paramString1) && !TextUtils.isEmpty(paramString2))
		{
			int i = paramString1.indexOf(paramString2);
			if (i > -1)
			{
				int k = paramString1.indexOf("&", i);
				int m = i + paramString2.length();
				if (m != k)
				{
					return k > -1 ? paramString1.substring(m, k) : paramString1.substring(m);
				}
			}
		}
		return "";
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(2130968612);
		initToolBar();
		ViewUtils.inject(this);

		receivedIntent = getIntent();
		seatMap = receivedIntent.getStringExtra("seat_map");
		mToolBarHelper.setTitleViewText(receivedIntent.getStringExtra("title"));
		String str = LocalUser.getInstance().getApiToken();
		WebSettings localWebSettings = this.webView.getSettings();
		localWebSettings.setDomStorageEnabled(true);
		localWebSettings.setJavaScriptEnabled(true);
		showProgressFragment(getString(2131165265));
		this.webView.loadUrl(HoishowAPI.BASE_URI + this.seatMap + "&api_token=" + str);
		this.webView.setWebViewClient(new WebViewClient()
		{
			public void onPageFinished(WebView paramAnonymousWebView, String paramAnonymousString)
			{
				super.onPageFinished(paramAnonymousWebView, paramAnonymousString);
				ChooseSeatActivity.this.removeProgressFragment();
			}

			public void onPageStarted(WebView paramAnonymousWebView, String paramAnonymousString, Bitmap paramAnonymousBitmap)
			{
				super.onPageStarted(paramAnonymousWebView, paramAnonymousString, paramAnonymousBitmap);
			}

			public boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String paramAnonymousString)
			{
				try
				{
					String str = URLDecoder.decode(paramAnonymousString, "UTF-8");
					if (str.startsWith(HoishowAPI.API_URI + "business_orders/confirm"))
					{
						String checkSeatIds = getValueWithKey(str, "checked_seats=");
						receivedIntent.putExtra("checked_seats", checkSeatIds);
						setResult(-1, receivedIntent);
						finish();
						return true;
					}
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
				return false;
			}
		});
	}
}
