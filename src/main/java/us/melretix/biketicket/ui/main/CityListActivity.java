/*
 * Lets the user pick a city from a sticky-header list that is backed by a local cache and filled
 * from the server only when the cache is empty. The located-city row, the list items and the
 * letter bar each get a listener holding this activity, and a location lookup starts at the same
 * time with its own callback. The order in onCreate matters: bindListeners creates cityCache,
 * which loadCities reads next.
 */
package us.melretix.biketicket.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.adapter.AllCityAdapter;
import us.melretix.biketicket.api.CityAPI;
import us.melretix.biketicket.data.cache.AdCache;
import us.melretix.biketicket.model.City;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.AmapLoc;
import us.melretix.biketicket.views.LetterSelectBar;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CityListActivity extends BaseActivity {


    final String TAG = CityListActivity.class.getCanonicalName();

    @ViewInject(id = R.id.btn_locate_city)
    TextView locatedCityView;
    @ViewInject(id = R.id.relative_layout)
    private LinearLayout locatedCityLayout;
    @ViewInject(id = R.id.list_city)
    StickyListHeadersListView cityListView;
    @ViewInject(id = R.id.letter_bar)
    private LetterSelectBar letterBar;
    private List<City> cities = new ArrayList<>();
    String cityName;
    String cityId;
    AllCityAdapter cityAdapter;
    AdCache cityCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initToolBar();
        ViewInjector.inject(this);
        bindListeners();
        loadCities();
        locate();
    }

    private void bindListeners() {
        // Created here rather than at the field declaration, so loadCities must not run before
        // bindListeners.
        cityCache = new AdCache();
        mToolBarHelper.setTitleViewText(getString(R.string.choose_city_title));

        locatedCityLayout.setOnClickListener(new LocatedCityClickListener(this));
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
        letterBar.setOnTouchingLetterChangedListener(new LetterChangedListener(this));
    }

    private void loadCities() {
        locatedCityLayout.setVisibility(View.VISIBLE);
        // The cached list replaces the initial empty one and is handed to the adapter, so at this
        // point the adapter's data comes only from the cache.
        cities = cityCache.getCities();
        cityAdapter = new AllCityAdapter(this, cities);
        cityListView.setAdapter(cityAdapter);
        // nothing cached yet, ask the server
        if (cities.size() == 0) {
            fetchCities();
        }
    }

    /**
     * Shows a progress view, then requests the list asynchronously; the callback is given this
     * activity to act on the result.
     */
    final void fetchCities() {
        showProgressFragment();
        CityAPI.list(new CityListCallback(this));
    }

    final void locate(){
        // The AmapLoc instance is not kept; results arrive only through the callback.
        new AmapLoc(this, new CityLocationCallback(this));
    }
}
