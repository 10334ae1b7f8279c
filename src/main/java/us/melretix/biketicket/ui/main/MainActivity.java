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
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.ConfigApi;
import us.melretix.biketicket.api.MenuApi;
import us.melretix.biketicket.data.cache.AdCache;
import us.melretix.biketicket.model.AppMenu;
import us.melretix.biketicket.model.CityEvent;
import us.melretix.biketicket.model.ScrollEvent;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.base.BikePushService;
import us.melretix.biketicket.ui.event.EventFragment;
import us.melretix.biketicket.ui.film.FilmFragment;
import us.melretix.biketicket.ui.hoishow.ShowFragment;
import us.melretix.biketicket.ui.overlay.FilmDetailFragment;
import us.melretix.biketicket.ui.overlay.InfoFragment;
import us.melretix.biketicket.ui.overlay.TicketDialogFragment;
import us.melretix.biketicket.lib.phasedseekbar.PhasedSeekBar;
import us.melretix.biketicket.utils.AvatarUrlBuilder;
import us.melretix.biketicket.utils.LocationHelper;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.ViewInject;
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
    private ShowFragment[] showFragments = null;
    private EventFragment[] eventFragments = null;

    Animation loadingAnimation;



    Fragment currentFragment;
    private FilmFragment filmFragment;
    TicketDialogFragment ticketFragment;
    InfoFragment infoFragment;
    FilmDetailFragment newsFragment;
    private String currentShowType;
    AdCache dataManager;

    List<AppMenu> menus = new ArrayList<>();
    int scrollPosition = 1;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.a().d(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userSession.setNeedRefresh(false);

        User user = userSession.getUser();

        // no token means nobody is logged in
        if (TextUtils.isEmpty(userSession.getToken())) {
            usernameView.setText(getString(R.string.login));
            usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (TextUtils.isEmpty(user.username)) {
                usernameView.setText(userSession.getAccountName());
            } else {
                usernameView.setText(user.username);
            }
            usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_into, 0);
        }
        Uri avatarUri = new AvatarUrlBuilder(this)
                .buildUri(user.avatar);
        avatarView.setImageURI(avatarUri);

        updateLoadingIcon();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        ViewInjector.inject(this);
        EventBus.a().a(this);
        Thread.currentThread().getId();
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
        mPushAgent.enable();
    }

    private void initViews() {
        dataManager = new AdCache();
        cityNameView.setText(userSession.getCityName());
        View headerView = navigationView
                .b(R.layout.nav_header);
        usernameView = (TextView) headerView
                .findViewById(R.id.username);
        userLayout = (RelativeLayout) headerView
                .findViewById(R.id.user_layout);
        avatarView = (SimpleDraweeView) headerView
                .findViewById(R.id.avatar);
        menus.addAll(fetchMenusList());
        eventFragments = new EventFragment[menus.size()];
        showFragments = new ShowFragment[menus.size()];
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

    final void showTicketFragment(){
        FragmentTransaction transaction = getSupportFragmentManager()
                .a();

        ticketFragment = TicketDialogFragment.newInstance(currentShowType);
        transaction.a(R.id.layout,
                ticketFragment);
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.a();
    }

    final void showInfoFragment(){
        FragmentTransaction transaction = getSupportFragmentManager()
                .a();
        infoFragment = new InfoFragment();
        transaction.a(R.id.layout,
                infoFragment);
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.a();
    }

    final void showNewsFragment(){
        FragmentTransaction transaction = getSupportFragmentManager()
                .a();
        newsFragment = new FilmDetailFragment();
        transaction.a(R.id.layout,
                newsFragment);
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.a();
    }

    private void selectMenu(int index) {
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
        startActivityForResult(new Intent(this, CityListActivity.class), 102);
    }

    private void requestLocation() {
        new LocationHelper(new MainLocationCallback(this));
    }

    public void onEvent(CityEvent event) {
        Logger.log(MainActivity.class.getSimpleName(), "");
        cityNameView.setText(event.name);
        updateCity(new String[]{event.id});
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

    private void showEventFragment(int menuIndex) {
        hideHeaderIcon();
        FragmentTransaction transaction = getSupportFragmentManager()
                .a();
        if (eventFragments[menuIndex] == null) {
            HashMap<String, String> kv = new HashMap<>();
            kv.put("EventName", menus.get(menuIndex).name);
            MobclickAgent.onEvent(this, "function_dragmenu_event", kv);
            eventFragments[menuIndex] = EventFragment.newInstance(menus.get(menuIndex).value);
        }
        if (filmFragment != null && filmFragment.isAdded()) {
            transaction.b(filmFragment);
        }
        for (int i = 0; i < showFragments.length; i++) {
            if (menuIndex != i && showFragments[i] != null
                    && showFragments[i].isAdded()) {
                transaction.b(showFragments[i]);
            }
        }
        for (int i = 0; i < eventFragments.length; i++) {
            if (menuIndex != i && eventFragments[i] != null
                    && eventFragments[i].isAdded()) {
                transaction.b(eventFragments[i]);
            }
        }
        if (!eventFragments[menuIndex].isAdded()) {
            transaction.a(R.id.layout_content,
                    eventFragments[menuIndex]);
        } else {
            transaction.c(eventFragments[menuIndex]);
        }
        currentFragment = eventFragments[menuIndex];
        transaction.a();
    }

    private void showFilmFragment(int index) {
        showHeaderIcon();
        FragmentTransaction transaction = getSupportFragmentManager()
                .a();
        if (filmFragment == null) {
            filmFragment = new FilmFragment();
        }
        for (int i = 0; i < showFragments.length; i++) {
            if (index != i && showFragments[i] != null
                    && showFragments[i].isAdded()) {
                transaction.b(showFragments[i]);
            }
        }
        if (eventFragments != null) {
            for (int i = 0; i < eventFragments.length; i++) {
                if (eventFragments[i] != null
                        && eventFragments[i].isAdded()) {
                    transaction.b(eventFragments[i]);
                }
            }
        }
        if (!filmFragment.isAdded()) {
            transaction.a(R.id.layout_content, filmFragment);
        } else {
            transaction.c(filmFragment);
        }
        currentFragment = filmFragment;
        transaction.a();
    }

    private void showShowFragment(int index) {
        showHeaderIcon();
        currentShowType = menus.get(index).value;
        final String showName = menus.get(index).name;
        FragmentTransaction transaction = getSupportFragmentManager()
                .a();
        if (showFragments[index] == null) {
            showFragments[index] = ShowFragment.newInstance(currentShowType, showName);
        }
        if (filmFragment != null && filmFragment.isAdded()) {
            transaction.b(filmFragment);
        }
        if (eventFragments != null) {
            for (int i = 0; i < eventFragments.length; i++) {
                if (eventFragments[i] != null
                        && eventFragments[i].isAdded()) {
                    transaction.b(eventFragments[i]);
                }
            }
        }
        for (int i = 0; i < showFragments.length; i++) {
            if (index != i && showFragments[i] != null
                    && showFragments[i].isAdded()) {
                transaction.b(showFragments[i]);
            }
        }
        if (!showFragments[index].isAdded()) {
            transaction.a(R.id.layout_content,
                    showFragments[index]);
        } else {
            transaction.c(showFragments[index]);
        }
        currentFragment = showFragments[index];
        transaction.a();
    }

    private void initAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_one_time);
        LinearInterpolator localLinearInterpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(localLinearInterpolator);
        loadingAnimation.setAnimationListener(new LoadingAnimationListener(this));
    }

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


    @Override
    public void onBackPressed() {
        // close the drawer and any open overlay before leaving
        if (drawerLayout.f(Gravity.LEFT)) {
            drawerLayout.e(Gravity.LEFT);
        } else if (currentFragment instanceof ShowFragment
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
            if (currentFragment instanceof EventFragment) {
                if(!((EventFragment)currentFragment).goBack()){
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
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            final String cityId = data.getStringExtra("");
            final String cityName = data.getStringExtra("name");
            EventBus.a().e(new CityEvent(cityId, cityName));
        }
    }


    private void fetchMenus() {
        MenuApi.getMenus("", new MenuListCallback(this));
    }

    private void fetchConfig(){
        ConfigApi.getConfig(new ConfigCallback(this));
    }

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

    BroadcastReceiver locationReceiver = new LocationChangedReceiver(this);
}
