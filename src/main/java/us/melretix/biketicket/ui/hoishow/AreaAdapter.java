/*
 * List adapter for the region picker that shows one level of areas at a time, by name. setAreas
 * replaces the level and the list together and then refreshes the view. The item click listener
 * reads level back to tell which tier a tapped row belongs to.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.CityInfo;

/**
 * The provinces, cities or districts (level 0, 1, 2) that the region picker shows.
 */
class AreaAdapter extends BaseAdapter {
    final HoishowChooseAddressAreaActivity activity;
    int level;
    private List<CityInfo> areas;

    AreaAdapter(HoishowChooseAddressAreaActivity activity) {
        this.activity = activity;
    }

    final void setAreas(int level, List<CityInfo> areas) {
        this.level = level;
        this.areas = areas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setAreas the list is null, and the picker shows no rows.
        return areas != null ? areas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Row views are recycled, and only the name text is rebound for each row.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hoishow_choose_address_area, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.addressNameTextView)).setText(areas.get(position).getCityName());
        return convertView;
    }
}
