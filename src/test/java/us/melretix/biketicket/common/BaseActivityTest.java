/*
 * Checks the shared screen base class under Robolectric, along with the helpers that screens use
 * with it: ViewUtils field injection, the toolbar helper, the progress, dialog and retry overlays,
 * and the city list adapter. ScreenActivity follows the order app screens use: set a layout that
 * holds the toolbar, call initToolBar, inject fields, then set the toolbar texts. Tests click real
 * views and read their text back. They idle the main looper where an overlay needs queued work to
 * run before its views can be found.
 */
package us.melretix.biketicket.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import us.melretix.biketicket.R;
import us.melretix.biketicket.adapter.AllCityAdapter;
import us.melretix.biketicket.model.City;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen as the app writes them: its layout holds the toolbar, its fields are injected. */
    public static class ScreenActivity extends BaseActivity {
        /**
         * Two annotation forms are used, the bare value here and id= on the next field, so
         * ViewUtils must accept both.
         */
        @ViewInject(R.id.toolbar_title)
        TextView title;
        @ViewInject(id = R.id.toolbar_title_right)
        TextView save;
        boolean saved;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout is set first so the toolbar ids exist when initToolBar and the injection
            // look them up.
            setContentView(R.layout.widget_toolbar);
            initToolBar();
            ViewUtils.inject(this);
            mToolBarHelper.setTitleViewText("影院");
            mToolBarHelper.setRightViewText("保存");
        }

        /**
         * The test reaches this override by clicking the injected right toolbar view.
         */
        @Override
        public void onToolBarRightViewClick(View v) {
            saved = true;
        }
    }

    /**
     * A view holder is injected from its item view rather than from an activity.
     */
    static class CityHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.txt_city_name)
        TextView name;

        CityHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    @Test
    public void injectedScreenShowsItsToolbarAndGoesBack() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        assertEquals("影院", activity.title.getText().toString());
        activity.save.performClick();
        assertTrue(activity.saved);

        // The row layout is inflated with no parent, as a stand-alone item view.
        CityHolder holder = new CityHolder(LayoutInflater.from(activity).inflate(R.layout.widget_activity_city_name, null));
        holder.name.setText("深圳");
        // Finding the view by id again proves the injected field is the very view in the row.
        assertEquals("深圳", ((TextView) holder.itemView.findViewById(R.id.txt_city_name)).getText().toString());

        // left_text is the toolbar's back control, and clicking it must finish the screen.
        activity.findViewById(R.id.left_text).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingScreenTurnsIntoRetryThatCallsBack() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        activity.showProgressFragment("努力加载数据");
        activity.showProgressDialog("请稍后");
        // The progress overlay and the dialog are shown together. Idling lets the overlay's view
        // attach before progress_tip is looked up.
        ShadowLooper.idleMainLooper();
        assertEquals("努力加载数据", ((TextView) activity.findViewById(R.id.progress_tip)).getText().toString());
        final boolean[] retried = new boolean[1];
        // Both loading indicators are removed before the retry overlay is shown.
        activity.dismissProgressDialog();
        activity.removeProgressFragment();
        activity.showRetryFragment(new BaseActivity.RetryFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                retried[0] = true;
            }
        });
        ShadowLooper.idleMainLooper();
        // bt_error is the retry button, and clicking it must call the listener that was passed in.
        activity.findViewById(R.id.bt_error).performClick();
        assertTrue(retried[0]);
    }

    @Test
    public void cityListShowsHotCitiesFirstThenByLetter() {
        City sz = city("1", "深圳", "shenzhen", true), bj = city("2", "北京", "beijing", false);
        // The adapter's context is an activity that is only created, not set up. The parent layout
        // uses a second, fully set-up activity.
        AllCityAdapter adapter = new AllCityAdapter(Robolectric.buildActivity(ScreenActivity.class).get(), Arrays.asList(sz, bj));
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(ScreenActivity.class).setup().get());
        // Two cities give three entries: the hot city 深圳 under the hot header, then 北京 under B and
        // 深圳 again under S. A hot city therefore appears twice.
        assertEquals(3, adapter.getCount());
        assertEquals("热门城市", ((TextView) adapter.getHeaderView(0, null, parent)).getText().toString());
        assertEquals("B", ((TextView) adapter.getHeaderView(1, null, parent)).getText().toString());
        assertEquals("北京", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        assertEquals("深圳", adapter.getCityListItems().get(2).name);
    }

    /**
     * Builds a City with only the fields the adapter sorts and groups by.
     */
    private static City city(String id, String name, String pinyin, boolean hot) {
        City city = new City();
        city.id = id;
        city.name = name;
        city.pinyin = pinyin;
        city.hot = hot;
        return city;
    }
}
