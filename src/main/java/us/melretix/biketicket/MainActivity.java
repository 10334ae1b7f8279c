/*
 * Runs the app's home screen: a side drawer, a phased seek bar that swaps film, show and web-menu
 * fragments in one container, and a location check that can offer to switch the current city.
 * onCreate wires everything, shows the film fragment, and starts an async location lookup. That
 * lookup resolves a city ID through CityAPI and sends a local broadcast that the one-shot
 * localCity receiver turns into a confirmation dialog. Confirmed city changes, from the dialog or
 * from CityListActivity, are posted as CityEvent on EventBus, which onEvent receives to call
 * addPushTags. The seek bar's positions 0 and 1 are fixed, and each later position maps to an
 * entry of menus and a slot of dynamicFragments.
 */
package us.melretix.biketicket;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.about.AboutActivity;
import us.melretix.biketicket.activity.DynamicFragment;
import us.melretix.biketicket.api.AppApi;
import us.melretix.biketicket.api.CityAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.event.EventListActivity;
import us.melretix.biketicket.film.CityEvent;
import us.melretix.biketicket.ui.coupon.CouponListActivity;
import us.melretix.biketicket.film.FilmFragment;
import us.melretix.biketicket.hoishow.HoishowFragment;
import us.melretix.biketicket.lib.phasedseekbar.PhasedAdapter;
import us.melretix.biketicket.lib.phasedseekbar.PhasedListener;
import us.melretix.biketicket.lib.phasedseekbar.PhasedSeekBar;
import us.melretix.biketicket.model.AppMenu;
import us.melretix.biketicket.model.AppVersion;
import us.melretix.biketicket.model.City;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.tickets.MyTicketsActivity;
import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.ui.main.ProfileActivity;
import us.melretix.biketicket.util.AmapLoc;
import us.melretix.biketicket.util.AppInfoUtils;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.DialogHelper;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.wallet.WalletActivity;

/**
 * Also acts as the EventBus subscriber for CityEvent between onCreate and onDestroy.
 */
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @ViewInject(R.id.seekBar)
    private PhasedSeekBar mSeekBar;
    @ViewInject(R.id.btn_city)
    TextView btnCity;
    @ViewInject(R.id.title)
    private TextView titleTextView;
    @ViewInject(R.id.navigation_view)
    private NavigationView nav;
    private FilmFragment filmFragment;
    private HoishowFragment hoishowFragment;
    /**
     * Holds one lazily created fragment per url menu entry, with the same indexes as menus; it
     * stays null until onCreate sizes it.
     */
    private DynamicFragment[] dynamicFragments = null;
    /**
     * Tracks the fragment last made visible, so onBackPressed can hand the press to a web fragment
     * first.
     */
    private Fragment currentFragment;
    @ViewInject(R.id.img_user_image)
    private SimpleDraweeView imgUserImage;
    @ViewInject(R.id.layout_imgbtn_image)
    private RelativeLayout imgUserImageLayout;
    @ViewInject(R.id.tv_nickname)
    private TextView tvNickName;
    @ViewInject(R.id.action_activity)
    ImageView mButtonEvent;

    @ViewInject(R.id.ib_menu)
    private ImageButton mButtonMenu;

    /**
     * Request code that ties the CityListActivity result back to the ACTION_CHANGE_CITY branch of
     * onActivityResult.
     */
    private static final int ACTION_CHANGE_CITY = 0x66;

    /**
     * Loaded once in setActivityAnmation and reused for every start, so restarting it from its own
     * listener makes it loop.
     */
    Animation mActivityAnima;
    /**
     * Only AppMenu entries whose key equals "url" (ignoring case); entry i is shown at seek bar
     * position i + 2.
     */
    List<AppMenu> menus = new ArrayList<AppMenu>();

    /**
     * Needs dynamicFragments already sized and index below menus.size(); e.g. seek bar position 3
     * arrives as index 1 and loads menus.get(1).value.
     */
    final void changeToDynamicFragment(int index) {
        titleTextView.setText(R.string.dynamic);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The fragment is built on first selection only and then kept, so its page state survives
        // switching tabs.
        if (dynamicFragments[index]==null) {
            dynamicFragments[index] = DynamicFragment.getInstance(menus.get(index).value);
        }
        if (filmFragment!=null&&filmFragment.isAdded()) {
            t.hide(filmFragment);
        }
        if (hoishowFragment!=null&&hoishowFragment.isAdded()) {
            t.hide(hoishowFragment);
        }
        // The target index is skipped so the same transaction never both hides and shows it.
        for (int i = 0; i < dynamicFragments.length; i++) {
            if (index != i && dynamicFragments[i] != null && dynamicFragments[i].isAdded()) {
                t.hide(dynamicFragments[i]);
            }
        }
        // Adding an already added fragment would fail, so after the first time it is only shown
        // again.
        if (!dynamicFragments[index].isAdded()){
            t.add(R.id.content_frame, dynamicFragments[index]);
        }else{
            t.show(dynamicFragments[index]);
        }
        // Set before commit, which runs later, so onBackPressed sees the new tab at once.
        currentFragment=dynamicFragments[index];
        t.commit();
    }

    /**
     * Hides the show fragment and every added web fragment, then adds the film fragment on first
     * use or shows it again.
     */
    final void changeToFilmFragment() {
        titleTextView.setText(R.string.film);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (filmFragment==null) {
            filmFragment=new FilmFragment();
        }
        if (hoishowFragment!=null&&hoishowFragment.isAdded()) {
            t.hide(hoishowFragment);
        }
        // Guards the loop for any call made before onCreate has sized the array.
        if (dynamicFragments!=null) {
            for (int i = 0; i < dynamicFragments.length; i++) {
                if (dynamicFragments[i] != null && dynamicFragments[i].isAdded()) {
                    t.hide(dynamicFragments[i]);
                }
            }
        }
        if (!filmFragment.isAdded()){
            t.add(R.id.content_frame,filmFragment);
        }else{
            t.show(filmFragment);
        }
        currentFragment=filmFragment;
        t.commit();
    }

    /**
     * Mirrors changeToFilmFragment with the roles of the film and show fragments swapped.
     */
    final void changeToShowFragment() {
        titleTextView.setText(R.string.hoishow);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (hoishowFragment==null) {
            hoishowFragment=new HoishowFragment();
        }
        if (filmFragment!=null&&filmFragment.isAdded()) {
            t.hide(filmFragment);
        }
        if (dynamicFragments!=null) {
            for (int i = 0; i < dynamicFragments.length; i++) {
                if (dynamicFragments[i] != null && dynamicFragments[i].isAdded()) {
                    t.hide(dynamicFragments[i]);
                }
            }
        }
        if (!hoishowFragment.isAdded()){
            t.add(R.id.content_frame,hoishowFragment);
        }else{
            t.show(hoishowFragment);
        }
        currentFragment=hoishowFragment;
        t.commit();
    }

    /**
     * Sends the installed version name; failures are ignored, and a success body is parsed as a
     * list of AppVersion and handed to DialogHelper.
     */
    private void checkAppUpgrade() {
        AppApi.checkUpgrade(AppInfoUtils.getVersionName(this), new RestResponseHandler() {

            @Override
            public boolean debug() {
                return true;
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {

            }

            @Override
            public void onSuccess(int code, String rep) {
                // The anonymous TypeToken keeps the List<AppVersion> element type that Gson needs
                // at runtime.
                List<AppVersion> lists = new Gson().fromJson(rep, new TypeToken<List<AppVersion>>() {
                }.getType());
                new DialogHelper(MainActivity.this).showAppUpgradeDialog(lists);
            }
        });
    }

    /**
     * The chosen city comes back through onActivityResult under ACTION_CHANGE_CITY.
     */
    final void chooseCity() {
        startActivityForResult(new Intent(this, CityListActivity.class), ACTION_CHANGE_CITY);
    }

    /**
     * Chains three async steps: a location fix, a CityAPI lookup by name, then a local broadcast
     * that localCity receives.
     */
    private void getLocation() {
        // 定位
        new AmapLoc(this, new AmapLoc.GetLoc() {

            @Override
            public void onLoc(String city, final double latitude,
                              final double longitude) {

                // 去掉城市名里的“市”字
                final String cityName;
                // Only names longer than two characters are trimmed, and replaceAll removes every
                // occurrence, not just a trailing one; a two-character name is kept whole.
                if (city.length() > 2) {
                    cityName = city.replaceAll("市", "");
                } else {
                    cityName = city;
                }
                // 查询城市编码
                CityAPI.query(cityName, new RestResponseHandler() {

                    @Override
                    public void onFailure(int code, String msg, Throwable throwable) {
                        // A code of 0 is treated as no server reply and shows the generic network
                        // error; any other code shows the server's message.
                        if (code != 0) {
                            showErrorToast(msg);
                        } else {
                            showLongToast(getString(R.string.err_network));
                        }
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        City city = new Gson().fromJson(response, new TypeToken<City>() {
                        }.getType());

                        Intent intent = new Intent("us.melretix.biketicket.location.changed");
                        // A missing body or an empty id still yields a broadcast, flagged
                        // city_no_find, and the blank City lets the lines below read city.id
                        // without a null check.
                        if (city == null || TextUtils.isEmpty(city.id)) {
                            // 没找到城市
                            intent.putExtra("city_no_find", true);
                            city = new City();
                        }
                        intent.putExtra("city_id", city.id);
                        intent.putExtra("city_name", cityName);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        // The detected city ID is stored even when the user later keeps the old
                        // city, so the detected and chosen cities are tracked apart.
                        mLocalUser.setRealCityID(city.id);

                        // Sent through LocalBroadcastManager, so only receivers in this process,
                        // such as localCity, get it.
                        LocalBroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onLocFailure() {
                // Without a location fix the user is sent straight to manual city selection.
                showLongToast(getString(R.string.err_location));
                chooseCity();
            }
        });
    }

    /**
     * Unregisters itself on the first broadcast, so at most one city-change prompt appears while
     * this receiver is in use. Coordinates default to 0 when absent. The dialog appears only when
     * a city was found and its ID differs, ignoring case, from the stored one.
     */
    BroadcastReceiver localCity = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) { // 得到广播后的操作
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    localCity);
            final String cityId = intent.getStringExtra("city_id");
            mLocalUser.setLatitude(intent.getDoubleExtra("latitude", 0));
            mLocalUser.setLongitude(intent.getDoubleExtra("longitude", 0));
            if (!intent.getBooleanExtra("city_no_find", false) && !mLocalUser.getCityID().equalsIgnoreCase(cityId)) {
                // 弹出对话框来确认切换城市
                final String cityName = intent.getStringExtra("city_name");
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MainActivity.this);
                builder.setTitle(R.string.tips);
                builder.setMessage(getString(R.string.msg_change_city, cityName));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.cs_select,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves the new city, relabels the city button and posts a
                                // CityEvent, which onEvent also receives to update push tags.
                                mLocalUser.setCityName(cityName);
                                mLocalUser.setCityID(cityId);
                                btnCity.setText(cityName);
                                EventBus.getDefault().post(new CityEvent(cityId, cityName));
                            }
                        });
                builder.setNegativeButton(R.string.keep,
                        new DialogInterface.OnClickListener() {
                            // Keeping the current city changes nothing; the detected ID was
                            // already saved as the real city ID.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }
    };

    /**
     * The animation loops by restarting itself when it ends, as long as the button is visible and
     * still holds an animation.
     */
    private void setActivityAnmation() {
        mActivityAnima = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        LinearInterpolator lin = new LinearInterpolator();// 表示动画的变化频率，属于匀速
        mActivityAnima.setInterpolator(lin);
        mActivityAnima.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mButtonEvent != null && mButtonEvent.getVisibility() == View.VISIBLE) {
                    // clearAnimation in showActivityIcon leaves getAnimation null, which is what
                    // stops the loop.
                    if (mButtonEvent.getAnimation() != null) {
                        mButtonEvent.startAnimation(mActivityAnima);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Run on each resume: no events hides the button, while new events start the pulsing loop and
     * otherwise any running animation is cleared.
     */
    private void showActivityIcon() {
        if (isEmptyEvents()) {
            mButtonEvent.setVisibility(View.GONE);
        } else {
            mButtonEvent.setVisibility(View.VISIBLE);
            if (hasNewEvents()) {
                mButtonEvent.startAnimation(mActivityAnima);
            } else {
                mButtonEvent.clearAnimation();
            }
        }
    }

    /**
     * Instead of destroying this activity, finishing moves the whole task to the background, so a
     * back press that reaches super.onBackPressed leaves the home screen alive.
     */
    @Override
    public void finish() {
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case ACTION_CHANGE_CITY:
                if (resultCode == RESULT_OK) {
                    // Both extras are read only on RESULT_OK; a cancelled pick leaves the city
                    // unchanged.
                    final String id = data.getStringExtra("id");
                    final String name = data.getStringExtra("name");
                    // A push-tag failure is logged and swallowed so the button label and CityEvent
                    // below still update.
                    try { // 调整城市推送标签
                        addPushTags(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    btnCity.setText(name);
                    EventBus.getDefault().post(new CityEvent(id, name));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else{
            if (currentFragment instanceof DynamicFragment){
                if (!((DynamicFragment)currentFragment).webViewCanGoBack()) {
                    super.onBackPressed();
                }
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the fragment manager restores no old
        // fragments, so the fresh instances built below are the only ones in the container.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        // Registered here and unregistered in onDestroy, matching the activity's lifetime.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);

        getLocation();
        // The receiver listens for the same action string that getLocation's success callback
        // broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(localCity,
                new IntentFilter("us.melretix.biketicket.location.changed"));
        // 读取定位城市
        btnCity.setText(LocalUser.getInstance().getCityName());

        setActivityAnmation();

        // The order of this filtered list fixes which menu sits at each seek bar position from 2
        // on.
        for (AppMenu menu : getAppMenus()) if (menu.key.equalsIgnoreCase("url")) menus.add(menu);
        // Sized after filtering so each url menu has one slot, before any seek bar selection can
        // reach changeToDynamicFragment.
        dynamicFragments = new DynamicFragment[menus.size()];
        // The film tab is shown first, matching the seek bar position 0 set below.
        changeToFilmFragment();

        btnCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCity();
            }
        });

        // An id of -1 is treated as signed out; otherwise the username is shown, falling back to
        // the mobile number when it is null or empty.
        if (mLocalUser.get().id == -1) {
            tvNickName.setText(getString(R.string.defaultNickName));
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (mLocalUser.get().username == null || mLocalUser.get().username.equals("")) {
                tvNickName.setText(mLocalUser.get().mobile);
            } else {
                tvNickName.setText(mLocalUser.get().username);
            }

            tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.person, 0);
        }
        imgUserImageLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                        // Tapping the avatar opens login when signed out and the profile
                        // otherwise, closing the drawer first.
                        if (mLocalUser.get().id == -1) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                        }
                    }
                });
        mButtonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);

            }
        });
        // The adapter is built after menus is filled, since its constructor reads it for the
        // labels.
        mSeekBar.setAdapter(new SeekBarAdapter());
        mSeekBar.setPosition(0);
        mSeekBar.setShowTitle(true);
        // Returning false declines every drag event sent to the drawer.
        mDrawerLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return false;
            }
        });

        mSeekBar.setListener(new PhasedListener() {
            @Override
            public void onPositionSelected(int position) {
                // Positions 0 and 1 are the fixed tabs; any later position p opens web fragment p
                // - 2, e.g. 2 opens index 0.
                switch (position) {
                    case 0:
                        changeToFilmFragment();
                        break;
                    case 1:
                        changeToShowFragment();
                        break;
                    default:
                        changeToDynamicFragment(position - 2);
                }
            }
        });

        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Events and About open without login; any other item opens LoginActivity and
                // leaves the drawer open.
                if (!isLogined() && menuItem.getItemId() != R.id.menu_item_events
                        && menuItem.getItemId() != R.id.menu_item_about) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    switch (menuItem.getItemId()) {
                        case R.id.menu_item_coupon:
                            startActivity(new Intent(MainActivity.this
                                    .getApplicationContext(), CouponListActivity.class));
                            break;
                        case R.id.menu_item_ticket:
                            startActivity(new Intent(getApplicationContext(),
                                    MyTicketsActivity.class));
                            break;
                        case R.id.menu_item_wallet:
                            startActivity(new Intent(getApplicationContext(),
                                    WalletActivity.class));
                            break;
                        case R.id.menu_item_events:
                            startActivity(new Intent(getApplicationContext(),
                                    EventListActivity.class));
                            break;
                        case R.id.menu_item_about:
                            startActivity(new Intent(MainActivity.this, AboutActivity.class));
                            break;
                    }
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // Returning false keeps the tapped item from being shown as selected.
                return false;
            }
        });

        mButtonEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, EventListActivity.class));
            }
        });

        checkAppUpgrade();

        PushAgent instance = PushAgent.getInstance(this);
        // The push service class is set before enable; both enable callbacks ignore their result.
        instance.setPushIntentServiceClass(BikePushService.class);
        instance.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every CityEvent on the default bus, including ones this activity posts itself, and
     * passes the new city ID to addPushTags.
     */
    public void onEvent(CityEvent event) {
        BikeLog.d(MainActivity.class.getSimpleName(), "城市切换");
        addPushTags(event.id);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the drawer header and avatar on each resume, so sign-in or profile changes made in
     * other screens appear on return.
     */
    @Override
    protected void onResume() {
        mLocalUser.setCancellation(false);
        // The singleton user is read here while the branch below reads mLocalUser; both are used
        // for the same header fields.
        User user = LocalUser.getInstance().get();
        if (user.id == -1) {
            tvNickName.setText(getString(R.string.defaultNickName));
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (mLocalUser.get().username == null || mLocalUser.get().username.equals("")) {
                tvNickName.setText(mLocalUser.get().mobile);
            } else {
                tvNickName.setText(mLocalUser.get().username);
            }
            tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.person, 0);
        }
        Uri uri = new UIHelper(this).getFixPortraitUri(user.avatar);
        imgUserImage.setImageURI(uri);
        super.onResume();

        // Runs after super.onResume, so the event icon reflects the latest event state each time
        // the screen returns.
        showActivityIcon();
    }

    /**
     * Labels run film, show, then each url menu name, so getCount is 2 + menus.size(), matching
     * the positions handled in onPositionSelected.
     */
    class SeekBarAdapter implements PhasedAdapter {
        ArrayList<String> list;

        public SeekBarAdapter() {
            list = new ArrayList<String>();
            list.add(getString(R.string.film));
            list.add(getString(R.string.hoishow));
            // This repeats onCreate's url filter; since menus already holds only url entries,
            // every entry is added.
            for (AppMenu menu : menus) {
                if (menu.key.equalsIgnoreCase("url"))
                    list.add(menu.name);
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public StateListDrawable getItem(int index) {
            // Every position gets the same selector drawable; the index is not used.
            return (StateListDrawable) ContextCompat.getDrawable(MainActivity.this, R.drawable.selecter_drawable);
        }

        @Override
        public String getItemLabel(int index) {
            return list.get(index);
        }
    }

}
