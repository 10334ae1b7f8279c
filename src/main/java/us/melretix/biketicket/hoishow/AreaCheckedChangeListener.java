/*
 * Bridges each area checkbox to the adapter: checking it selects that area by id, and unchecking
 * it clears the selection and resets the ticket count.
 */
package us.melretix.biketicket.hoishow;

import android.widget.CompoundButton;

import us.melretix.biketicket.model.Area;

class AreaCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AreaGridViewAdapter adapter;
    final Area area;

    AreaCheckedChangeListener(AreaGridViewAdapter adapter, Area area) {
        this.adapter = adapter;
        this.area = area;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.selectedArea(area.id);
        } else {
            adapter.unSelectedArea();
        }
    }
}
