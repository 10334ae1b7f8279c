/*
 * Shows the app-upgrade prompt and a list of phone numbers to dial, using the openBrowser and call
 * helpers inherited from UIHelper. The upgrade check compares the first AppVersion in the list
 * with the installed version name. A non-forced dismissal is stored in mLocalUser, so the same
 * version is not offered again on the same day.
 */
package us.melretix.biketicket.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.AppVersion;

public class DialogHelper extends UIHelper {

	public DialogHelper(Context context) {
		super(context);
	}

	public void showAppUpgradeDialog(final List<AppVersion> versions) {
		// The helper's context must be a BaseActivity, because mLocalUser and finish() are used on
		// it. Any other context fails this cast.
		final BaseActivity mContext = (BaseActivity) this.mContext;
		if (versions == null || versions.size() <= 0) {
			return;
		}
		final AppVersion version = versions.get(0);
		// Non-digits are stripped and the rest is read as an int, so "2.1.0" becomes 210 and
		// "2.0.9" becomes 209, which makes 2.1.0 newer. A version with no digits makes
		// Integer.valueOf throw.
		final int newestVersion = Integer.valueOf(version.version.replaceAll(
				"[^0-9]", ""));
		final int localVersion = Integer.valueOf(AppInfoUtils.getVersionName(
				mContext).replaceAll("[^0-9]", ""));
		if (newestVersion - localVersion > 0) {
			// compare last config
			int cancelVersion = mContext.mLocalUser.getAppUpdateCancelVersion();
			long cancelTime = mContext.mLocalUser.getAppUpdateCancelTime();
			// A zero in either value means no earlier dismissal is stored, so the prompt goes
			// ahead.
			if (cancelVersion != 0 && cancelTime != 0) {
				int d1 = Formatter.formatDateToInt(cancelTime);
				int d2 = Formatter.formatDateToInt(System.currentTimeMillis());
				// if is same version and the same day or even past, abort
				// prompt update
				if (newestVersion == cancelVersion && (d2 - d1 <= 0))
					return;
			}

			StringBuffer sb = new StringBuffer();
			// Every entry that has both a version and a description is listed, not only the first.
			for (AppVersion daoV : versions) {
				if (!TextUtils.isEmpty(daoV.desc)
						&& !TextUtils.isEmpty(daoV.version)) {
					sb.append("版本号：" + daoV.version + "\n" + daoV.desc
							+ "\n\n");
				}
			}

			final boolean force_update = version.force_update;
			String cancelLabel = force_update ? "退出" : "下次再说";
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("有新版本升级");
			builder.setMessage(sb.toString());
			builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openBrowser(version.download_url);
							if (force_update)
								mContext.finish();
							else
								dialog.dismiss();
						}
					});
			builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A forced update gives no way to continue: both buttons finish the
							// activity.
							if (force_update) {
								mContext.finish();
							} else {
								mContext.mLocalUser.setAppUpdateCancelConfig(newestVersion);
								dialog.dismiss();
							}
						}
					});
			// The dialog is not cancelable, so Back cannot skip the choice.
			builder.setCancelable(false).create().show();
		}
	}

	public void showDailListDailog(final String[] numbers) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("选择要拨打的号码");
		builder.setItems(numbers, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogHelper.this.call(numbers[which]);
			}
		});
		builder.create().show();
	}
}
