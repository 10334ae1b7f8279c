/*
 * Routes taps on MainActivity's drawer items to their screens and closes the drawer afterwards;
 * while logged out, the items that need an account open LoginActivity in their place.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.MenuItem;

import us.melretix.biketicket.R;
import us.melretix.biketicket.about.AboutActivity;
import us.melretix.biketicket.ui.coupon.CouponListActivity;
import us.melretix.biketicket.ui.event.EventListActivity;
import us.melretix.biketicket.ui.tickets.MyTicketsActivity;
import us.melretix.biketicket.ui.wallet.WalletActivity;

/** The drawer's items; all but the events and about need a login. */
class MainNavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    private final MainActivity activity;

    MainNavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any id other than coupon, ticket, wallet or events falls through to AboutActivity.
        Class<?> screen = id == R.id.menu_item_coupon ? CouponListActivity.class
                : id == R.id.menu_item_ticket ? MyTicketsActivity.class
                : id == R.id.menu_item_wallet ? WalletActivity.class
                : id == R.id.menu_item_events ? EventListActivity.class : AboutActivity.class;
        // An unknown id maps to AboutActivity above but is not the about id, so while logged out
        // it leads to the login screen.
        if (activity.mLocalUser.isNotLogin() && id != R.id.menu_item_events && id != R.id.menu_item_about) {
            screen = LoginActivity.class;
        }
        activity.startActivity(new Intent(activity, screen));
        activity.drawerLayout.closeDrawer(Gravity.LEFT);
        // Returning false leaves the tapped item unselected in the NavigationView, so no entry
        // stays highlighted.
        return false;
    }
}
