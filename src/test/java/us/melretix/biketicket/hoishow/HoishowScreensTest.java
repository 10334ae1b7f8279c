/*
 * Drives the show screens under Robolectric against a local BackendServer that every test starts
 * with a city id and the @After stops. Fragments are hosted through HoishowBackend.host, and later
 * screens are built from the intents the earlier screen started, since Robolectric records those
 * intents rather than launching them. Asynchronous loads are waited out with await, which sleeps
 * and idles the main looper until its condition holds or the attempts run out. The flows are tag
 * tabs and show lists, a city change during a load, the detail with sharing and buying, the venue
 * map and navigation apps, the tag overlay, and retrying after a failed connection.
 */
package us.melretix.biketicket.hoishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.AppRunner.tap;
import static us.melretix.biketicket.hoishow.HoishowBackend.await;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.facebook.imagepipeline.request.BasePostprocessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.concurrent.TimeUnit;

import us.melretix.biketicket.R;
import us.melretix.biketicket.film.CityEvent;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.model.Stadium;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.hoishow.HoishowDetailActivity;
import us.melretix.biketicket.ui.hoishow.HoishowMapActivity;
import us.melretix.biketicket.ui.hoishow.HoishowTagListActivity;
import us.melretix.biketicket.ui.overlay.TicketDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class HoishowScreensTest {
    private BackendServer backend;

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * The page must already have created its view, or getView() returns null and this throws.
     */
    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler);
    }

    @Test
    public void browsesTheShowsOfTheCityByTagAndOpensOne() throws Exception {
        // City "1" is stored in LocalUser before the fragment exists, so its first load asks for
        // that city's tags and shows.
        backend = HoishowBackend.start("1");
        HoishowBackend.HostActivity host = HoishowBackend.host(new HoishowFragment());
        ViewPager pager = (ViewPager) host.findViewById(R.id.hoishow_viewpager);
        // The adapter is set asynchronously, so the tabs and pages can only be read once it is
        // non-null.
        await(() -> pager.getAdapter() != null);
        TabLayout tabs = (TabLayout) host.findViewById(R.id.hoishow_tabLayout);
        assertEquals("音乐会", tabs.getTabAt(0).getText());
        assertEquals("话剧", tabs.getTabAt(1).getText());
        // Page 0 is the concert tab checked above; at least one card must be bound before the
        // first child can be read.
        RecyclerView concerts = list(((HoishowFragment.HoishowPageAdapter) pager.getAdapter()).getItem(0));
        await(() -> concerts.getChildCount() > 0);
        View card = concerts.getChildAt(0);
        assertEquals("春日交响音乐会", ((TextView) card.findViewById(R.id.txt_name)).getText().toString());
        // The click goes to the poster view inside the card; the started intent carries the show
        // id under "hoishowId".
        card.findViewById(R.id.img_film_poster).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HoishowDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("hoishowId"));
    }

    @Test
    public void aCityChosenWhileTheShowsLoadListsItsShows() throws Exception {
        // City "2" has exactly one drama, which the wait below relies on.
        backend = HoishowBackend.start("2");
        HoishowBackend.HostActivity host = HoishowBackend.host(new HoishowFragment());
        ViewPager pager = (ViewPager) host.findViewById(R.id.hoishow_viewpager);
        await(() -> pager.getAdapter() != null);
        HoishowListFragment dramas = (HoishowListFragment) ((HoishowFragment.HoishowPageAdapter) pager.getAdapter()).getItem(1);
        // The first load must finish before the city events, so that they race only with each
        // other.
        await(() -> dramas.list.size() == 1);
        // Beijing's request is still running when Shanghai is chosen again; if Beijing's answer
        // were applied after it, the list would hold Beijing's show instead of the drama asserted
        // below.
        dramas.onEvent(new CityEvent("1", "北京")); // what the city list posts
        dramas.onEvent(new CityEvent("2", "上海")); // Shanghai again before Beijing's shows arrive
        // loading turns false once the last request has answered, so the list is then final.
        await(() -> !dramas.loading);
        assertEquals("话剧《茶馆》", dramas.list.get(0).name);
    }

    /**
     * A non-empty title is the sign that the detail request has answered; every detail test reads
     * the screen only after this.
     */
    private static HoishowDetailActivity openDetail(String id) throws Exception {
        HoishowDetailActivity detail = Robolectric.buildActivity(HoishowDetailActivity.class,
                new Intent().putExtra("hoishowId", id)).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.title_text);
        await(() -> title.length() > 0);
        return detail;
    }

    /**
     * Throws if the view is missing or is not a TextView, which fails the test at that line.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailSharesItAndBuysByAreaOrSeat() throws Exception {
        // Show 1 has areas priced 380 and 680, which is why the price label below reads as that
        // range.
        backend = HoishowBackend.start("1");
        HoishowDetailActivity detail = openDetail("1");
        assertEquals("春日交响音乐会", text(detail, R.id.title_text));
        assertEquals("城市交响乐团", text(detail, R.id.star_name));
        assertEquals("城市：北京", text(detail, R.id.city_text));
        assertEquals("场馆：城市音乐厅", text(detail, R.id.stadium_name));
        assertEquals("时间：约120分钟", text(detail, R.id.time_text));
        assertEquals("¥ 380 - 680", text(detail, R.id.price_text));
        // The description page comes from the web host, not the API host, at /business_shows/
        // followed by the show id.
        assertEquals(backend.webUri() + "/business_shows/1",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        // the poster arrives as Fresco hands it over (its pipeline needs native code that the JVM lacks)
        Constructor<?> poster = Class.forName("us.melretix.biketicket.ui.hoishow.TicketPicPostprocessor")
                .getDeclaredConstructor(HoishowDetailActivity.class);
        // The postprocessor is loaded by name and opened up because this package cannot refer to
        // it by type.
        poster.setAccessible(true);
        ((BasePostprocessor) poster.newInstance(detail)).process(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        // The toolbar's right button opens the share list; no messaging app is installed under
        // Robolectric, so the first target ends in the toast below.
        detail.findViewById(R.id.toolbar_title_right).performClick();
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("微信好友", share.getItems()[0]);
        share.clickOnItem(0);
        assertEquals("您还未安装微信，无法分享", ShadowToast.getTextOfLatestToast());

        // For show 1 the buy button opens area choosing and passes the show id as "id", not
        // "hoishowId".
        detail.findViewById(R.id.action_button).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("us.melretix.biketicket.ui.hoishow.HoishowChooseAreaActivity", next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));

        // Show 2 sells by seat, so the same button has a different label and opens the seat
        // screen.
        HoishowDetailActivity bySeat = openDetail("2");
        assertEquals("选座购票", text(bySeat, R.id.action_button));
        bySeat.findViewById(R.id.action_button).performClick();
        assertEquals("us.melretix.biketicket.ui.hoishow.HoishowPreChooseSeatActivity",
                shadowOf(bySeat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsADetailWhoseVenueIsNotKnownYet() throws Exception {
        backend = HoishowBackend.start("1");
        // The backend drops show 1's venue, so the label keeps only its prefix and the map button
        // is hidden.
        backend.dropStadium("1");
        HoishowDetailActivity detail = openDetail("1");
        assertEquals("场馆：", text(detail, R.id.stadium_name));
        assertEquals(View.GONE, detail.findViewById(R.id.map_button).getVisibility());
    }

    @Test
    public void showsTheVenueOnAMapWithTheInstalledNavigationApps() throws Exception {
        backend = HoishowBackend.start("1");
        HoishowDetailActivity detail = openDetail("1");
        detail.findViewById(R.id.map_button).performClick();
        Intent mapIntent = shadowOf(detail).getNextStartedActivity();
        // The map screen is built from the intent the map button started, so it gets the same
        // extras.
        HoishowMapActivity map = Robolectric.buildActivity(HoishowMapActivity.class, mapIntent).setup().get();
        assertEquals("东城区北池子大街1号", text(map, R.id.addressText));
        MapView mapView = (MapView) map.findViewById(R.id.map);
        Marker venue = mapView.getMap().getMapScreenMarkers().get(0);
        // The venue's info window is open as soon as the map is set up.
        assertTrue(venue.isInfoWindowShown());
        // A tap beside the marker, followed by 500 ms of looper time, closes the window.
        tap(mapView, 0, 9); // beside the venue
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(venue.isInfoWindowShown());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Only this one package is installed, so the choice dialog lists exactly one app.
        shadowOf(map.getPackageManager()).installPackage(amap);
        map.findViewById(R.id.nav_text_view).performClick();
        ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, choices.getItems().length);
        assertEquals("高德地图", choices.getItems()[0]);
        choices.clickOnItem(0);
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        // The navigation URI carries the venue's latitude, longitude and name from the show's
        // stadium.
        assertTrue(navigation.getDataString().contains("dlat=39.9042&dlon=116.4074&dname=城市音乐厅"));
    }

    @Test
    public void listsTheShowsOfTheTagChosenInTheTagOverlay() throws Exception {
        backend = HoishowBackend.start("2");
        // The overlay is opened for the "concert" tag, and its list fills once the tags arrive.
        HoishowBackend.HostActivity host = HoishowBackend.host(TicketDialogFragment.newInstance("concert"));
        ListView tags = (ListView) host.findViewById(R.id.ticket_tag_list);
        await(() -> tags.getAdapter() != null);
        // Row 1 is the drama tag; the tag list screen then opens on tab 1, not on the first tab.
        shadowOf(tags).performItemClick(1);
        HoishowTagListActivity tagList = Robolectric.buildActivity(HoishowTagListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("话剧", text(tagList, R.id.toolbar_title));
        ViewPager pager = (ViewPager) tagList.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("话剧", ((TabLayout) tagList.findViewById(R.id.tab)).getTabAt(1).getText());
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id plus the
        // position, which is how page 1 is found here.
        RecyclerView dramas = list(tagList.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1"));
        await(() -> dramas.getChildCount() > 0);
        // City 2 has one drama, and the adapter holds one row more than the shows it lists.
        assertEquals(1, dramas.getAdapter().getItemCount() - 1);
        assertEquals("话剧《茶馆》", ((TextView) dramas.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void theTagOverlayClosedBeforeItsTagsArriveLeavesTheScreenAsItIs() throws Exception {
        backend = HoishowBackend.start("2");
        TicketDialogFragment overlay = TicketDialogFragment.newInstance("concert");
        HoishowBackend.HostActivity host = HoishowBackend.host(overlay);
        ListView tags = (ListView) host.findViewById(R.id.ticket_tag_list);
        // A click on the overlay's root view closes it, and the pending transaction is run at once
        // so it is gone before the tags answer.
        overlay.getView().performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        // The held ListView still receives the late answer; the host must not finish because of
        // it.
        await(() -> tags.getAdapter() != null);
        assertFalse(host.isFinishing());
    }

    @Test
    public void offersARetryWhenTheServerCannotBeReached() throws Exception {
        backend = HoishowBackend.start("1");
        int port = Integer.parseInt(backend.baseUri().replaceAll(".*:", ""));
        // The server is stopped before the fragment loads, so the first request fails and the
        // error view appears.
        backend.stop();
        HoishowBackend.HostActivity host = HoishowBackend.host(new HoishowFragment());
        await(() -> host.findViewById(R.id.bt_error) != null);
        // Restarting on the same port keeps the address already stored in LocalUser and BaseAPI
        // valid.
        backend = BackendServer.start(port);
        host.findViewById(R.id.bt_error).performClick();
        // Lets the work posted by the retry click run before the wait for the tabs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TabLayout tabs = (TabLayout) host.findViewById(R.id.hoishow_tabLayout);
        // Two tabs mean the tag list loaded on the second try.
        await(() -> tabs.getTabCount() == 2);
    }

    @Test
    public void showsTheVenueOfATicketWithItsNavigationApps() throws Exception {
        backend = HoishowBackend.start("1");
        // The order is built locally with a stadium only, so this map screen needs no request to
        // show the venue.
        HoishowOrder order = new HoishowOrder();
        order.stadium = new Stadium();
        order.stadium.name = "人民剧场";
        order.stadium.address = "黄浦区福州路100号";
        order.stadium.latitude = 31.23;
        order.stadium.longitude = 121.47;
        // This HoishowMapActivity is the one in the test's own package, not the ui.hoishow screen
        // used above.
        us.melretix.biketicket.hoishow.HoishowMapActivity map = Robolectric.buildActivity(
                us.melretix.biketicket.hoishow.HoishowMapActivity.class, new Intent().putExtra("hoishowOrder", order)).setup().get();
        assertEquals("黄浦区福州路100号", text(map, R.id.tv_address));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(map.getPackageManager()).installPackage(baidu);
        map.showNavigationDailog(); // what a tap on the venue's label does
        ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("百度地图", choices.getItems()[0]);
        choices.clickOnItem(0);
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        // This app's URI gives the destination as "latlng:" latitude,longitude followed by
        // "|name:" and the venue name.
        assertTrue(navigation.getDataString().contains("destination=latlng:31.23,121.47|name:人民剧场"));
    }
}
