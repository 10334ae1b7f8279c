/*
 * Lets the user pick a province, then a city, then a district, and returns the three names to the
 * caller. Area data is read once from the asset area_android.json: a province list plus maps from
 * a province id to its cities and from a city id to its districts. One ListView is refilled
 * through AreaAdapter.setAreas with a level from 0 to 2, and the three tabs show the picks so far.
 * Choosing a district puts the names into the starting intent, sets it as the OK result and
 * finishes.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.CityInfo;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.JSONParser;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowChooseAddressAreaActivity extends BaseActivity {

    private List<CityInfo> provinces;
    /**
     * Maps a city id to its districts, parsed from the "area2" key.
     */
    private HashMap<String, List<CityInfo>> districtMap;
    /**
     * Maps a province id to its cities, parsed from the "area1" key.
     */
    private HashMap<String, List<CityInfo>> cityMap;

    @ViewInject(R.id.hoishow_choose_address_area_province_tab)
    TextView provinceTab;
    @ViewInject(R.id.hoishow_choose_address_area_city_tab)
    TextView cityTab;
    @ViewInject(R.id.hoishow_choose_address_area_district_tab)
    TextView districtTab;
    @ViewInject(R.id.hoishow_choose_address_list)
    ListView listView;
    private String provinceName;
    private String cityName;

    AreaAdapter adapter;
    /**
     * Lists currently offered at levels 1 and 2; they change as higher levels are picked and are
     * what the negative-position branch shows again.
     */
    private List<CityInfo> cities;
    private List<CityInfo> districts;
    private String districtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_hoishow_choose_address_area);
        ViewInjector.inject(this);
        loadAreaData();
        bindViews();
    }

    private void bindViews() {
        provinceTab.setOnClickListener(new ProvinceTabClickListener(this));
        cityTab.setOnClickListener(new CityTabClickListener(this));
        districtTab.setOnClickListener(new DistrictTabClickListener(this));

        adapter = new AreaAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AreaItemClickListener(this));

        // The list starts at level 0 with all provinces.
        adapter.setAreas(0, provinces);
    }

    // a negative position re-shows the given level instead of selecting an item
    final void onAreaSelected(int level, int position) {
        if (position >= 0) {
            switch (level) {
                case 0:
                    // position indexes the list last given to the adapter for this level, so
                    // provinces, cities and districts must match what is on screen.
                    CityInfo province = provinces.get(position);
                    provinceName = province.getCityName();
                    provinceTab.setText(provinceName);
                    // Picking a province clears the lower tabs and the district list, since they
                    // belonged to the previous province.
                    cityTab.setText("");
                    districtTab.setText("");
                    String provinceCode = province.getId();
                    // HashMap.get returns null when a province id has no entry, and that null list
                    // is what the adapter then receives.
                    cities = cityMap.get(provinceCode);
                    districts = null;
                    adapter.setAreas(1, cities);
                    break;
                case 1:
                    CityInfo city = cities.get(position);
                    cityName = city.getCityName();
                    cityTab.setText(cityName);
                    districtTab.setText("");
                    String cityCode = city.getId();
                    districts = districtMap.get(cityCode);
                    adapter.setAreas(2, districts);
                    break;
                case 2:
                    CityInfo district = districts.get(position);
                    districtName = district.getCityName();
                    districtTab.setText(districtName);

                    // The starting intent is reused as result data, so it carries its original
                    // extras plus these three; HoishowAddressActivity reads them under the same
                    // keys.
                    Intent data = getIntent();
                    data.putExtra("province", provinceName);
                    data.putExtra("city", cityName);
                    data.putExtra("district", districtName);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        } else {
            switch (level) {
                case 0:
                    // Going back up clears the tabs below the chosen level but keeps cities and
                    // districts, so a later negative call for level 1 or 2 shows them again.
                    adapter.setAreas(0, provinces);
                    cityTab.setText("");
                    districtTab.setText("");
                    break;
                case 1:
                    adapter.setAreas(1, cities);
                    districtTab.setText("");
                    break;
                case 2:
                    adapter.setAreas(2, districts);
                    break;
            }

        }
    }

    private void loadAreaData() {
        JSONParser parser = new JSONParser();
        // If the asset cannot be read, json is null and that null is handed to the parser for all
        // three keys.
        String json = readAssetText(this, "area_android.json");
        provinces = parser.getJSONParserResult(json, "area0");
        cityMap = parser.getJSONParserResultArray(json, "area1");
        districtMap = parser.getJSONParserResultArray(json, "area2");
    }

    private String readAssetText(Context context, String fileName) {
        InputStream inputStream = null;
        String result = null;
        try {
            // Reads in 1024-byte chunks until read returns -1; new String(bytes) decodes with the
            // platform default charset.
            inputStream = context.getAssets().open(fileName);
            if (null != inputStream) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                inputStream.close();
                byteArrayOutputStream.close();
                result = new String(byteArrayOutputStream.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
