/*
 * The constructor builds one flat list: the hot cities in their given order, then clones of every
 * city with hot cleared, sorted by pinyin ignoring case. Sticky headers group rows by getHeaderId,
 * using 0 for the hot block and the uppercase first pinyin letter otherwise. getHeaderView labels
 * each group.
 */
package us.melretix.biketicket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import us.melretix.biketicket.R;
import us.melretix.biketicket.model.City;

/** The hot cities first, then every city under the first letter of its pinyin. */
public class AllCityAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final List<City> items = new ArrayList<>();

    public AllCityAdapter(Context context, List<City> cities) {
        inflater = LayoutInflater.from(context);
        // The sorted part is built from clone results with hot set to false, so a hot city is
        // listed twice: once in the hot block and once under its letter.
        List<City> all = new ArrayList<>();
        for (City city : cities) {
            if (city.hot) {
                items.add(city);
            }
            City copy = city.clone();
            copy.hot = false;
            all.add(copy);
        }
        Collections.sort(all, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                // pinyin must be non-null. Case is ignored, so "beijing" sorts before "Shanghai".
                return a.pinyin.compareToIgnoreCase(b.pinyin);
            }
        });
        // Added after the hot block, so header ids run 0 first and then letters in order, which
        // keeps each header's rows together.
        items.addAll(all);
    }

    public List<City> getCityListItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; only a null convertView causes a new
        // inflate.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_activity_city_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_city_name)).setText(items.get(position).name);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_header_item, parent, false);
        }
        City city = items.get(position);
        ((TextView) convertView.findViewById(R.id.textview_city)).setText(city.hot ? "热门城市" : String.valueOf(letter(city)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        City city = items.get(position);
        // 0 can't clash with a letter, because letters are non-zero chars. For example, pinyin
        // "beijing" gives 'B', which is id 66.
        return city.hot ? 0 : letter(city);
    }

    /**
     * pinyin must have at least one character, since charAt(0) throws on an empty string.
     */
    private char letter(City city) {
        return Character.toUpperCase(city.pinyin.charAt(0));
    }
}
