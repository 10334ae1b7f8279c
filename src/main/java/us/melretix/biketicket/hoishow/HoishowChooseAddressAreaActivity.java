/*
 * Lets the user pick a province, then a city, then a district from a three-level list read from a
 * bundled JSON asset, and hands the three names back to the screen that started it. onCreate
 * injects the views, parses the asset into a province list and two maps keyed by parent id, and
 * then wires three level buttons and one ListView. A single adapter shows whichever level is
 * current and records which one it is, so a row tap reaches selectItemValue with the right
 * section. Choosing a district puts the names on the intent and finishes with RESULT_OK.
 */
package us.melretix.biketicket.hoishow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.CityInfo;
import us.melretix.biketicket.util.JSONParser;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class HoishowChooseAddressAreaActivity extends BaseActivity {

    @ViewInject(R.id.provinceButton)
    TextView provinceButton;
    @ViewInject(R.id.cityButton)
    TextView cityButton;
    @ViewInject(R.id.districtButton)
    TextView districtButton;
    @ViewInject(R.id.areaListView)
    ListView listView;

    /**
     * Names picked so far; they only leave this screen once a district is chosen.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Cities keyed by the id of their province, from the "area1" section; countryMap holds
     * districts keyed by city id, from "area2".
     */
    private HashMap<String, List<CityInfo>> cityMap;
    private HashMap<String, List<CityInfo>> countryMap;

    /**
     * Lists reachable at each level; city_list and country_list stay null until a province or city
     * has been picked.
     */
    private List<CityInfo> province_list;
    private List<CityInfo> city_list;
    private List<CityInfo> country_list;

    AreaAdapter areaAdapter;

    /**
     * Must run before setupViews, which hands province_list to the adapter as the first page.
     */
    private void getAddressInfo() {
        JSONParser jsonParser = new JSONParser();
        String data = readAssets(this, "area_android.json");

        province_list = jsonParser.getJSONParserResult(data, "area0");
        cityMap = jsonParser.getJSONParserResultArray(data, "area1");
        countryMap = jsonParser.getJSONParserResultArray(data, "area2");
    }

    /**
     * 从assets目录中读取文件
     */
    private String readAssets(Context activity , String filename ) {
        // Returns null when the asset cannot be opened or read, so the parsers then receive null.
        InputStream is = null;
        String res = null;
        try{
            is = activity.getAssets().open(filename);
            if(is!=null){
                final int BUFFER_SIZE = 1024;
                byte[] buffers = new byte[BUFFER_SIZE];
                int bytes_read = 0;
                ByteArrayOutputStream output_stream= new ByteArrayOutputStream();
                // Copies the stream in chunks of up to 1024 bytes until read returns -1; a
                // 2500-byte asset could take reads of 1024, 1024 and 452 bytes.
                while(true){
                    bytes_read = is.read(buffers);
                    if(bytes_read==-1) break;
                    output_stream.write(buffers, 0, bytes_read);
                }
                is.close();
                output_stream.close();
                // Decodes the bytes with the platform's default charset.
                res = new String(output_stream.toByteArray());
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            if(is!=null){
                try{
                    is.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    // A negative row means a level button was tapped: show that level's list again.
    final void selectItemValue(int section, int row) {
        // A non-negative row is a tap on the list currently showing level section.
        if (row >= 0) {
            switch (section) {
                case 0:
                    // Picking a province clears the lower buttons and loads that province's cities
                    // by its id; with no map entry, city_list becomes null and the list shows
                    // empty.
                    CityInfo cityInfo = province_list.get(row);
                    province = cityInfo.getCityName();
                    provinceButton.setText(province);
                    cityButton.setText("");
                    districtButton.setText("");
                    city_list = cityMap.get(cityInfo.getId());
                    areaAdapter.setData(1, city_list);
                    break;

                case 1:
                    cityInfo = city_list.get(row);
                    city = cityInfo.getCityName();
                    cityButton.setText(city);
                    districtButton.setText("");
                    // Districts are looked up by the chosen city's id, in the same way as cities
                    // by province id.
                    country_list = countryMap.get(cityInfo.getId());
                    areaAdapter.setData(2, country_list);
                    break;

                case 2:
                    district = country_list.get(row).getCityName();
                    districtButton.setText(district);

                    // The intent that started this screen carries the result back, with
                    // "province", "city" and "district" extras.
                    Intent intent = getIntent();
                    intent.putExtra("province", this.province);
                    intent.putExtra("city", this.city);
                    intent.putExtra("district", this.district);

                    setResult(RESULT_OK, intent);
                    finish();

                    break;

                default:
                    break;
            }
        } else {
            // Tapping a button clears the text of the buttons below it, but the stored names and
            // lists keep their earlier values.
            switch (section) {
                case 0:
                    areaAdapter.setData(0, province_list);
                    cityButton.setText("");
                    districtButton.setText("");
                    break;

                case 1:
                    // If no province has been picked yet, city_list is null and getCount returns
                    // 0, so the list is empty.
                    areaAdapter.setData(1, city_list);
                    districtButton.setText("");
                    break;

                case 2:
                    areaAdapter.setData(2, country_list);
                    break;

                default:
                    break;
            }
        }
    }

    private void setupViews() {
        provinceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemValue(0, -1);
            }
        });

        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemValue(1, -1);
            }
        });

        districtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemValue(2, -1);
            }
        });

        areaAdapter = new AreaAdapter();
        listView.setAdapter(areaAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's current section tells selectItemValue which level the tapped
                // position indexes.
                selectItemValue(areaAdapter.getSetion(), position);
            }
        });

        areaAdapter.setData(0, province_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_choose_address_area);
        // Injection has to come before setupViews, which calls methods on the injected views.
        ViewUtils.inject(this);
        getAddressInfo();
        setupViews();
    }

    /**
     * Shows one level of CityInfo names at a time; setion records which level (0 province, 1 city,
     * 2 district) the current list belongs to.
     */
    public class AreaAdapter extends BaseAdapter {


        private int setion;
        private List<CityInfo> list;

        public int getSetion() {
            return setion;
        }

        public void setSetion(int setion) {
            this.setion = setion;
            notifyDataSetChanged();
        }

        /**
         * Setting the section and the list together before notifyDataSetChanged keeps a tapped
         * position matched to the list it indexes.
         */
        public void setData(int setion, List<CityInfo> list) {
            this.setion = setion;
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, such as one from a missing map entry, shows as zero rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The item click handler works from the position alone, so no item object or id is
            // supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder as a tag, so the name view is not injected
            // again.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(HoishowChooseAddressAreaActivity.this).inflate(R.layout.item_hoishow_choose_address_area, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // Keeps the row from handling taps itself, so they reach the ListView's item click
                // listener.
                convertView.setClickable(false);
            }

            holder.addressNameTextView.setText(list.get(position).getCityName());
            return convertView;
        }
        
        /**
         * Holds the row's name view, filled by annotation injection against the inflated row.
         */
        class ViewHolder{
        	@ViewInject(R.id.addressNameTextView)
        	TextView addressNameTextView;
        	
        	public ViewHolder (View view){
        		ViewUtils.inject(this, view);
        	}

        }
    }
}
