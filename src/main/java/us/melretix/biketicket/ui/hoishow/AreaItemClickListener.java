/*
 * Passes a tapped row's position to onAreaSelected together with the adapter's current level, so
 * the activity can tell a province, city or district apart.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;
import android.widget.AdapterView;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final HoishowChooseAddressAreaActivity activity;

    AreaItemClickListener(HoishowChooseAddressAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onAreaSelected(activity.adapter.level, position);
    }
}
