/*
 * Shows the about screen. It sets the layout, builds the toolbar and injects views, then sets the
 * toolbar title and fills the version line with the installed package's version name.
 */
package us.melretix.biketicket.about;

import android.os.Bundle;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.AppInfoUtils;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

/** The app's name and version. */
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.textview_version_code)
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // setContentView must come first, because the toolbar setup and the injection both look up
        // views in that layout.
        initToolBar();
        ViewUtils.inject(this);
        mToolBarHelper.setTitleViewText(getString(R.string.about));
        // about_version is a format string, and the version name fills its placeholder.
        versionView.setText(getString(R.string.about_version, AppInfoUtils.getVersionName(this)));
    }
}
