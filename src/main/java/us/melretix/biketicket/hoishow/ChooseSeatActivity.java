/*
 * Shows a seat map page in a WebView and turns a navigation to the order-confirm endpoint into an
 * activity result. onCreate loads the page with the user's API token. The WebViewClient checks
 * each navigation: a URL under business_orders/confirm is decoded, its checked_seats value is
 * pulled out with getValueWithKey, and that value is returned to the caller before the activity
 * finishes.
 */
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
	/**
	 * Reused as the result intent, so the caller gets its own extras back along with
	 * checked_seats.
	 */
	Intent receivedIntent;
	private String seatMap;
	@ViewInject(R.id.web_view)
	private WebView webView;


	// Returns the value following the key up to the next '&', or "" if absent or empty
	final String getValueWithKey(String source, String key)
	{
		if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(key))
		{
			// Example: source "...confirm?checked_seats=12,13&x=1" with key "checked_seats=" puts
			// start just past the key and end at the '&', returning "12,13"; with no later '&' the
			// rest of the string is returned, and "checked_seats=&x=1" gives "" because start
			// equals end.
			int keyIndex = source.indexOf(key);
			if (keyIndex > -1)
			{
				int end = source.indexOf("&", keyIndex);
				int start = keyIndex + key.length();
				if (start != end)
				{
					return end > -1 ? source.substring(start, end) : source.substring(start);
				}
			}
		}
		return "";
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_seat);
		initToolBar();
		ViewUtils.inject(this);

		receivedIntent = getIntent();
		seatMap = receivedIntent.getStringExtra("seat_map");
		mToolBarHelper.setTitleViewText(receivedIntent.getStringExtra("title"));
		String apiToken = LocalUser.getInstance().getApiToken();
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		showProgressFragment(getString(R.string.dialog_info_loading));
		// The token is joined with '&', so it becomes one more query parameter after whatever
		// query the seat_map extra already carries.
		this.webView.loadUrl(HoishowAPI.BASE_URI + this.seatMap + "&api_token=" + apiToken);
		this.webView.setWebViewClient(new WebViewClient()
		{
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				ChooseSeatActivity.this.removeProgressFragment();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				try
				{
					// Decoding first lets the prefix match and the checked_seats value be read
					// even when the page percent-encodes them; a decode failure is caught and the
					// navigation goes ahead normally.
					String decodedUrl = URLDecoder.decode(url, "UTF-8");
					if (decodedUrl.startsWith(HoishowAPI.API_URI + "business_orders/confirm"))
					{
						String checkSeatIds = getValueWithKey(decodedUrl, "checked_seats=");
						receivedIntent.putExtra("checked_seats", checkSeatIds);
						setResult(RESULT_OK, receivedIntent);
						finish();
						// Returning true stops the WebView from loading the confirm URL, since the
						// selection is handed back instead.
						return true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
	}
}
