/*
 * Forwards check changes on an area checkbox to the grid adapter: checking selects that area by
 * id, and unchecking clears all selection and the ticket state.
 */
package us.melretix.biketicket.hoishow;

import android.widget.CompoundButton;

import us.melretix.biketicket.model.Area;

/**
 * 区域选择偵听
 */
class ChooseAreaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ChooseAreaActivity.AreaGridViewAdapter adapter;
    final Area area;
    ChooseAreaCheckedListener(ChooseAreaActivity.AreaGridViewAdapter adapter, Area area) {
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
