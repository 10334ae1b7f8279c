/*
 * Handles the local location-changed broadcast that MainLocationCallback sends. When the located
 * city differs from the user's stored city, a dialog offers to switch. Accepting saves the new id
 * and name to the local user and posts a CityEvent on the default EventBus; the keep button only
 * dismisses the dialog.
 */
package us.melretix.biketicket.ui.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import us.melretix.biketicket.R;
import us.melretix.biketicket.film.CityEvent;

/** Offers to switch to the located city when it is not the chosen one. */
class LocationChangedReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    LocationChangedReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String cityId = intent.getStringExtra("city_id");
        final String cityName = intent.getStringExtra("city_name");
        // A missing or empty id, or one equal to the stored city id, ends here, so no dialog
        // appears when the user is already in the located city.
        if (TextUtils.isEmpty(cityId) || cityId.equals(activity.mLocalUser.getCityID())) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.tips)
                .setMessage(activity.getString(R.string.msg_change_city, cityName))
                .setPositiveButton(R.string.cs_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.mLocalUser.setCityID(cityId);
                        activity.mLocalUser.setCityName(cityName);
                        // The event carries the id and name just saved, so subscribers find the
                        // local user already updated.
                        EventBus.getDefault().post(new CityEvent(cityId, cityName));
                    }
                })
                .setNegativeButton(R.string.keep, null).show();
    }
}
