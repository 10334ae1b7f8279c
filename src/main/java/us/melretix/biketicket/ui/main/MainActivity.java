/*
 * The home screen, with a drawer holding the user's header, a city label, a location spinner, and
 * a phased seek bar that switches the content area between film, show and web-event pages
 * described by the app menus. Content fragments are created lazily and kept in filmFragment,
 * showFragments and eventFragments. Switching hides the others and adds or shows the chosen one,
 * and currentFragment records which one is visible. Overlays (ticket, info, news) are added on top
 * and are closed first by the back key. City changes flow through EventBus as CityEvent, and the
 * location state drives the spinner icon.
 */
package us.melretix.biketicket.ui.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import us.melretix.biketicket.BikePushService;
import us.melretix.biketicket.R;
import us.melretix.biketicket.activity.DynamicFragment;
import us.melretix.biketicket.api.AppApi;
import us.melretix.biketicket.api.MenuAPI;
import us.melretix.biketicket.data.cache.AdCache;
import us.melretix.biketicket.model.AppMenu;
import us.melretix.biketicket.film.CityEvent;
import us.melretix.biketicket.model.ScrollEvent;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.film.FilmFragment;
import us.melretix.biketicket.hoishow.HoishowFragment;
import us.melretix.biketicket.ui.overlay.FilmDetailFragment;
import us.melretix.biketicket.ui.overlay.InfoFragment;
import us.melretix.biketicket.ui.overlay.TicketDialogFragment;
import us.melretix.biketicket.lib.phasedseekbar.PhasedSeekBar;
import us.melretix.biketicket.util.AmapLoc;
import us.melretix.biketicket.util.AppInfoUtils;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.ViewInjector;

public class MainActivity extends BaseActivity {

    @ViewInject(id = R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @ViewInject(id = R.id.menu_button)
    private ImageButton menuButton;
    @ViewInject(id = R.id.city_view)
    private TextView cityNameView;
    @ViewInject(id = R.id.loading_icon)
    ImageView loadingIcon;
    @ViewInject(id = R.id.map_button)
    private ImageView mapButton;
    @ViewInject(id = R.id.main_title_view)
    private TextView titleView;
    @ViewInject(id = R.id.seek_bar)
    private PhasedSeekBar phasedSeekBar;
    @ViewInject(id = R.id.navigation_view)
    private NavigationView navigationView;
    private SimpleDraweeView avatarView;
    private RelativeLayout userLayout;
    private TextView usernameView;
    /**
     * Slot i belongs to menus.get(i). The arrays are sized once in initViews from the menus
     * present at that time and are filled lazily when a menu is first selected.
     */
    private HoishowFragment[] showFragments = null;
    private DynamicFragment[] eventFragments = null;

    Animation loadingAnimation;



    /**
     * The content fragment last picked by selectMenu; onBackPressed uses its type to choose which
     * overlay or web history to close.
     */
    Fragment currentFragment;
    private FilmFragment filmFragment;
    TicketDialogFragment ticketFragment;
    InfoFragment infoFragment;
    FilmDetailFragment newsFragment;
    /**
     * The value of the last selected show menu, handed to the ticket overlay so it opens for that
     * show type.
     */
    private String currentShowType;
    AdCache cityCache;

    List<AppMenu> menus = new ArrayList<>();
    /**
     * Set from ScrollEvent. On the film page, a value of 1 lets back close the info overlay and a
     * value of 2 lets it close the news overlay.
     */
    int scrollPosition = 1;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and broadcast registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalUser.setCancellation(false);

        User user = mLocalUser.get();

        // no token means nobody is logged in
        if (TextUtils.isEmpty(mLocalUser.getApiToken())) {
            usernameView.setText(getString(R.string.login));
            usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // A logged-in user without a username is shown by mobile number instead.
            if (TextUtils.isEmpty(user.username)) {
                usernameView.setText(mLocalUser.getMobile());
            } else {
                usernameView.setText(user.username);
            }
            usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_into, 0);
        }
        // The avatar is set whether or not anyone is logged in.
        Uri avatarUri = new UIHelper(this)
                .getFixPortraitUri(user.avatar);
        avatarView.setImageURI(avatarUri);

        // Refreshed on every resume so the spinner reflects the current location state.
        updateLoadingIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps the fragment manager from restoring old
        // fragments, so the empty fragment arrays built in initViews match what is on screen.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Injection must come before initViews, and initViews must come before bindListeners and
        // selectMenu, since they use the header views and fragment arrays it creates.
        ViewInjector.inject(this);
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        requestLocation();
        initAnimation();
        selectMenu(0);
        fetchMenus();
        initPush();
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,
                new IntentFilter("us.melretix.biketicket.location.changed"));
        fetchConfig();
    }

    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setPushIntentServiceClass(BikePushService.class);
        // Both callbacks are empty, so a failed push registration is ignored.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    private void initViews() {
        cityCache = new AdCache();
        cityNameView.setText(mLocalUser.getCityName());
        // The user name, avatar and user row live in the drawer header inflated here, not in the
        // activity layout, so they are looked up from headerView.
        View headerView = navigationView
                .inflateHeaderView(R.layout.nav_header);
        usernameView = (TextView) headerView
                .findViewById(R.id.username);
        userLayout = (RelativeLayout) headerView
                .findViewById(R.id.user_layout);
        avatarView = (SimpleDraweeView) headerView
                .findViewById(R.id.avatar);
        menus.addAll(getAppMenus());
        // Sized from the menus present now. selectMenu indexes these arrays by menu position, so
        // an index at or beyond this size would be out of bounds.
        eventFragments = new DynamicFragment[menus.size()];
        showFragments = new HoishowFragment[menus.size()];
        phasedSeekBar.setAdapter(new MenuSeekBarAdapter(this));
        phasedSeekBar.setPosition(0);
        phasedSeekBar.setShowTitle(true);
    }

    private void bindListeners() {
        cityNameView.setOnClickListener(new CityNameClickListener(this));
        userLayout.setOnClickListener(new UserLayoutClickListener(this));
        menuButton.setOnClickListener(new MenuButtonClickListener(this));
        drawerLayout.setOnDragListener(new DrawerDragListener(this));
        phasedSeekBar.setListener(new SeekBarChangeListener(this));
        navigationView.setNavigationItemSelectedListener(new MainNavigationItemListener(this));
        loadingIcon.setOnClickListener(new LoadingIconClickListener(this));
        mapButton.setOnClickListener(new MapButtonClickListener(this));
    }

    /**
     * Each call builds a new overlay for currentShowType and adds it over R.id.layout;
     * onBackPressed closes it only while a show page is current.
     */
    final void showTicketFragment(){
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        ticketFragment = TicketDialogFragment.newInstance(currentShowType);
        transaction.add(R.id.layout,
                ticketFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * A fresh instance replaces the field on each call; back closes it when the film page is
     * current and scrollPosition is 1.
     */
    final void showInfoFragment(){
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        infoFragment = new InfoFragment();
        transaction.add(R.id.layout,
                infoFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Back closes this overlay when the film page is current and scrollPosition is 2.
     */
    final void showNewsFragment(){
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        newsFragment = new FilmDetailFragment();
        transaction.add(R.id.layout,
                newsFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Does nothing while menus is empty; otherwise index must be a valid position in menus. The
     * title uses the menu's name, or the app name when that name is empty. A key other than the
     * three handled ones changes only the title. For example, a menu with key "url" opens its
     * value as a web event page.
     */
    final void selectMenu(int index) {
        if (menus.size() == 0) {
            return;
        }
        String menuType = menus.get(index).key;
        titleView.setText(TextUtils.isEmpty(menus.get(index).name) ? getString(R.string.app_name) : menus.get(index).name);
        switch (menuType) {
            case "film_component":
                showFilmFragment(index);
                break;
            case "show_component":
                showShowFragment(index);
                break;
            case "url":
                showEventFragment(index);
                break;
        }
    }

    final void openCityList(){
        // Request code 102 is the one onActivityResult checks for the chosen city.
        startActivityForResult(new Intent(this, CityListActivity.class), 102);
    }

    final void requestLocation() {
        // Set before the lookup starts so that updateLoadingIcon spins the icon while waiting.
        locating = true;
        new AmapLoc(this, new MainLocationCallback(this));
    }

    /**
     * Receives city changes posted on EventBus, including the one onActivityResult posts. It then
     * updates the label and adds the city id as a push tag.
     */
    public void onEvent(CityEvent event) {
        Logger.log(MainActivity.class.getSimpleName(), "");
        cityNameView.setText(event.name);
        addPushTags(new String[]{event.id});
    }

    public void onEvent(ScrollEvent event) {
        scrollPosition = event.getScrollPosition();
    }

    private void showHeaderIcon() {
        mapButton.setVisibility(View.VISIBLE);
    }

    private void hideHeaderIcon() {
        mapButton.setVisibility(View.GONE);
    }

    /**
     * The analytics event and the fragment creation happen only the first time this menu slot is
     * opened; later visits reuse the same DynamicFragment.
     */
    private void showEventFragment(int menuIndex) {
        hideHeaderIcon();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (eventFragments[menuIndex] == null) {
            HashMap<String, String> kv = new HashMap<>();
            kv.put("EventName", menus.get(menuIndex).name);
            MobclickAgent.onEvent(this, "function_dragmenu_event", kv);
            eventFragments[menuIndex] = DynamicFragment.getInstance(menus.get(menuIndex).value);
        }
        // Every other content fragment is hidden, not removed, so each one keeps its state when it
        // is selected again.
        if (filmFragment != null && filmFragment.isAdded()) {
            transaction.hide(filmFragment);
        }
        for (int i = 0; i < showFragments.length; i++) {
            if (menuIndex != i && showFragments[i] != null
                    && showFragments[i].isAdded()) {
                transaction.hide(showFragments[i]);
            }
        }
        for (int i = 0; i < eventFragments.length; i++) {
            if (menuIndex != i && eventFragments[i] != null
                    && eventFragments[i].isAdded()) {
                transaction.hide(eventFragments[i]);
            }
        }
        // The first visit adds the fragment into R.id.layout_content; later visits just show it.
        if (!eventFragments[menuIndex].isAdded()) {
            transaction.add(R.id.layout_content,
                    eventFragments[menuIndex]);
        } else {
            transaction.show(eventFragments[menuIndex]);
        }
        currentFragment = eventFragments[menuIndex];
        transaction.commit();
    }

    /**
     * Hides each added show fragment other than slot index and every added event fragment, then
     * adds or shows the single shared FilmFragment.
     */
    private void showFilmFragment(int index) {
        showHeaderIcon();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (filmFragment == null) {
            filmFragment = new FilmFragment();
        }
        for (int i = 0; i < showFragments.length; i++) {
            if (index != i && showFragments[i] != null
                    && showFragments[i].isAdded()) {
                transaction.hide(showFragments[i]);
            }
        }
        if (eventFragments != null) {
            for (int i = 0; i < eventFragments.length; i++) {
                if (eventFragments[i] != null
                        && eventFragments[i].isAdded()) {
                    transaction.hide(eventFragments[i]);
                }
            }
        }
        if (!filmFragment.isAdded()) {
            transaction.add(R.id.layout_content, filmFragment);
        } else {
            transaction.show(filmFragment);
        }
        currentFragment = filmFragment;
        transaction.commit();
    }

    private void showShowFragment(int index) {
        showHeaderIcon();
        // Recorded before switching so that a ticket overlay opened afterwards uses this show's
        // type.
        currentShowType = menus.get(index).value;
        final String showName = menus.get(index).name;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (showFragments[index] == null) {
            showFragments[index] = new HoishowFragment();
        }
        if (filmFragment != null && filmFragment.isAdded()) {
            transaction.hide(filmFragment);
        }
        if (eventFragments != null) {
            for (int i = 0; i < eventFragments.length; i++) {
                if (eventFragments[i] != null
                        && eventFragments[i].isAdded()) {
                    transaction.hide(eventFragments[i]);
                }
            }
        }
        for (int i = 0; i < showFragments.length; i++) {
            if (index != i && showFragments[i] != null
                    && showFragments[i].isAdded()) {
                transaction.hide(showFragments[i]);
            }
        }
        if (!showFragments[index].isAdded()) {
            transaction.add(R.id.layout_content,
                    showFragments[index]);
        } else {
            transaction.show(showFragments[index]);
        }
        currentFragment = showFragments[index];
        transaction.commit();
    }

    private void initAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_one_time);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setAnimationListener(new LoadingAnimationListener(this));
    }

    /**
     * When a location is known the icon is hidden. Otherwise it is shown, spinning while a lookup
     * runs and still when none is running.
     */
    private void updateLoadingIcon() {
        if (hasLocation()) {
            loadingIcon.setVisibility(View.GONE);
        } else {
            loadingIcon.setVisibility(View.VISIBLE);
            if (isLocating()) {
                loadingIcon.startAnimation(loadingAnimation);
            } else {
                loadingIcon.clearAnimation();
            }
        }
    }


    /**
     * Back is handled in this order: the drawer; then the ticket overlay on a show page; then the
     * film page's info or news overlay, chosen by scrollPosition; then web history on an event
     * page; and finally the default back. For example, on the film page with scrollPosition 2 and
     * the news overlay added, back closes only that overlay.
     */
    @Override
    public void onBackPressed() {
        // close the drawer and any open overlay before leaving
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (currentFragment instanceof HoishowFragment
                && ticketFragment != null && ticketFragment.isAdded()) {
            ticketFragment.close();
        } else {
            if(currentFragment instanceof FilmFragment){
                if(scrollPosition == 1 && infoFragment!= null && infoFragment.isAdded()){
                    infoFragment.close();
                    return;
                }
                if(scrollPosition == 2 &&newsFragment!= null && newsFragment.isAdded()){
                    newsFragment.close();
                    return;
                }
            }
            if (currentFragment instanceof DynamicFragment) {
                // On an event page, the default back runs only when webViewCanGoBack() returns
                // false.
                if(!((DynamicFragment)currentFragment).webViewCanGoBack()){
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    // keep the main screen alive in the background instead of closing it
    @Override
    public void finish() {
        // The default back handling ends in finish() when nothing is left to pop, so those paths
        // send the task to the background instead of destroying this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the city list is used. Its id and name are rebroadcast as a
        // CityEvent so that onEvent updates the label and the push tags.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            final String cityId = data.getStringExtra("id");
            final String cityName = data.getStringExtra("name");
            EventBus.getDefault().post(new CityEvent(cityId, cityName));
        }
    }


    private void fetchMenus() {
        // Menus are requested for the current city and app version, and the callback receives this
        // activity.
        MenuAPI.appMenus(getCityID(), AppInfoUtils.getVersionName(this), new MenuListCallback(this));
    }

    private void fetchConfig(){
        AppApi.checkUpgrade(AppInfoUtils.getVersionName(this), new ConfigCallback(this));
    }

    /**
     * Returns true only if a process with exactly this name is in the foreground; an empty process
     * list gives false.
     */
    final boolean isProcessRunning(String packageName) {
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes .size() == 0)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registered in onCreate for the location-changed action and unregistered in onDestroy.
     */
    BroadcastReceiver locationReceiver = new LocationChangedReceiver(this);
    /**
     * Set to true by requestLocation; isLocating reports it to updateLoadingIcon.
     */
    boolean locating;

    final boolean hasLocation() {
        // Both coordinates must be non-zero. For example, latitude 0 with longitude 116 counts as
        // no location.
        return mLocalUser.getLatitude() != 0 && mLocalUser.getLongitude() != 0;
    }

    final boolean isLocating() {
        return locating;
    }
}
