/*
 * Runs the parent's cancel path first, which resets the button and resumes the menu. It then opens
 * the API URL plus "/issues/" through ACTION_VIEW.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bugtags.library.biz.SdkConfig;

// Opens the tester's issues on the Bugtags site.
class MyIssueClickListener extends LogoutCancelListener {

    MyIssueClickListener(FabManager owner) {
        super(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        owner.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SdkConfig.getApiUrl() + "/issues/")));
    }
}
