/*
 * Lets the user pick a city and hands the choice back to the caller as an activity result. On
 * creation it fetches the full city list into a sticky-header list and also resolves the device
 * location to a city through CityAPI.query, keeping that city's id and name in fields. Tapping a
 * list row, or tapping the located-city area once that id and name are known, saves the city on
 * mLocalUser, returns "name" and "id" extras with RESULT_OK and finishes. A failed list load swaps
 * in an error layout whose retry button repeats both lookups.
 */
package us.melretix.biketicket;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import us.melretix.biketicket.adapter.AllCityAdapter;
import us.melretix.biketicket.api.CityAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.City;
import us.melretix.biketicket.util.AmapLoc;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CityListActivity extends BaseActivity {
    final String LogTag = CityListActivity.class.getCanonicalName();

    /**
     * Shown only when the list request fails, and hidden again by the retry button.
     */
    @ViewInject(R.id.city_error_layout)
    RelativeLayout errorLayout;
    @ViewInject(R.id.relative_layout)
    LinearLayout layout;

    @ViewInject(R.id.retry)
    private TextView retryTextView;
    @ViewInject(R.id.btn_locate_city)
    TextView txtCityName;
    @ViewInject(R.id.list_city)
    StickyListHeadersListView listViewCity;

    /**
     * Id and name of the located city; both stay null until CityAPI.query succeeds, so the
     * located-city tap does nothing before then.
     */
    String id;
    String name;

    List<City> all;
    AllCityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initToolBar();
        // Runs before setupViews, which calls methods on the @ViewInject-annotated fields.
        ViewUtils.inject(this);
        setupViews();
        // Both the list request and the location lookup start here; their callbacks can finish in
        // either order because they update separate views and fields.
        loadCities();
        getCurrentLocation();
    }

    final void getCurrentLocation() {
        new AmapLoc(CityListActivity.this, new AmapLoc.GetLoc() {
            @Override
            public void onLoc(String str, double lat, double lng) {
                // 定位成功
                BikeLog.d(LogTag, String.format("定位成功> %s", str));
                // Removes the character 市 wherever it occurs when the place name is longer than
                // two characters, so a three-character name ending in 市 is queried as its first
                // two characters; names of two characters or fewer are sent unchanged.
                if ((str.length()>2))
                {
                    str = str.replaceAll("市","") ;
                }

                // The response is parsed as a single City object in JSON.
                CityAPI.query(str, new RestResponseHandler() {


                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        txtCityName.setText("定位失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Gson gson = new Gson();
                        City city = gson.fromJson(response, new TypeToken<City>() {
                        }.getType());

                        // Showing and storing the located city here is what enables the
                        // located-city tap in setupViews.
                        txtCityName.setText(city.name);

                        name = city.name;
                        id = city.id;
                    }

                });
            }

            @Override
            public void onLocFailure() {
                // 定位失败
                txtCityName.setText("定位失败");
            }
        });
    }

    final void loadCities() {
        // Each callback removes the progress indicator before swapping the visible layout.
        showProgressFragment();
        CityAPI.list(new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                removeProgressFragment();
                layout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();
                layout.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                // The response is parsed as a JSON array of City, and a new adapter is built on
                // every successful load, including loads started by retry.
                all = gson.fromJson(response, new TypeToken<List<City>>() {
                }.getType());

                cityAdapter = new AllCityAdapter(CityListActivity.this, all);
                listViewCity.setAdapter(cityAdapter);
            }
        });
    }

    private void setupViews() {
        mToolBarHelper.setTitleViewText("城市选择");

        retryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                showProgressFragment();

                // The 500 ms delay keeps the progress indicator up briefly; then it is removed,
                // the location label is reset and both lookups run again, with loadCities showing
                // its own progress indicator once more.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        removeProgressFragment();

                        txtCityName.setText("正在定位...");
                        loadCities();
                        getCurrentLocation();
                    }
                }, 500);
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns a result only after the location lookup has filled both id and name;
                // before that, or after a failed lookup, the tap is ignored.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                    Intent intent = new Intent();

                    // The choice goes to mLocalUser as well as to the caller through the extras.
                    mLocalUser.setCityID(id);
                    mLocalUser.setCityName(name);

                    intent.putExtra("name", name);
                    intent.putExtra("id", id);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener's position indexes straight into the adapter's city list.
                City city = cityAdapter.getCityListItems().get(position);

                Intent intent = new Intent();

                mLocalUser.setCityID(city.id);
                mLocalUser.setCityName(city.name);

                intent.putExtra("name", city.name);
                intent.putExtra("id", city.id);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });
    }
}
