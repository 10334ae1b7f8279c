/*
 * A tap on CityListActivity's located-city entry picks that city through choose, which saves it to
 * the local user and hands it back as the activity result before closing.
 */
package us.melretix.biketicket.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/** Chooses the located city. */
class LocatedCityClickListener implements View.OnClickListener {

    private final CityListActivity activity;

    LocatedCityClickListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while no city has been located, that is while cityId is null or empty.
        if (!TextUtils.isEmpty(activity.cityId)) {
            choose(activity, activity.cityId, activity.cityName);
        }
    }

    /** Stores the city and returns it (id, name) to the caller. */
    static void choose(CityListActivity activity, String id, String name) {
        activity.mLocalUser.setCityID(id);
        activity.mLocalUser.setCityName(name);
        // The result extras use the keys "id" and "name"; finish() then delivers them to the
        // activity that started this one.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
        activity.finish();
    }
}
