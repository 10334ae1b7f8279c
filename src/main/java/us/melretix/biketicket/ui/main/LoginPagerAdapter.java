/*
 * Feeds LoginActivity's pager two fragment pages, index 0 for signing in and index 1 for signing
 * up, and titles each from a string resource.
 */
package us.melretix.biketicket.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import us.melretix.biketicket.R;
import us.melretix.biketicket.SignInFragment;
import us.melretix.biketicket.SignUpFragment;

/** The login screen's pages: sign in, sign up. */
class LoginPagerAdapter extends FragmentPagerAdapter {

    private final LoginActivity activity;

    LoginPagerAdapter(LoginActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the sign-up page; with getCount fixed at 2 that is only
        // position 1.
        return position == 0 ? new SignInFragment() : new SignUpFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same 0-versus-other rule as getItem, so each tab's label matches its
        // page.
        return activity.getString(position == 0 ? R.string.login : R.string.sign_up);
    }
}
