package us.melretix.biketicket.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/** Chooses the located city. */
class LoadingLayoutClickListener implements View.OnClickListener {

    private final CityListActivity a;

    LoadingLayoutClickListener(CityListActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(a.cityId)) {
            choose(a, a.cityId, a.cityName);
        }
    }

    /** Stores the city and returns it (id, name) to the caller. */
    static void choose(CityListActivity a, String id, String name) {
        a.mLocalUser.setCityID(id);
        a.mLocalUser.setCityName(name);
        a.setResult(Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
        a.finish();
    }
}
