/*
 * Base activity that gives each screen shared plumbing. It hooks push, analytics and Bugtags into
 * the lifecycle, and it wraps each layout in a frame with id master_container so that progress,
 * retry and no-data fragments can be laid over the page. It also keeps one reusable progress
 * dialog. Push alias and tag changes run on short-lived background threads and report through two
 * shared logging callbacks. Small values such as the app menu and event id lists live in
 * SharedPreferences. onCreate must run before anything that reads mLocalUser, and the fragment
 * helpers stop working once onDestroy clears isActivityAlive.
 */
package us.melretix.biketicket.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.AppMenu;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.ui.popup.CreditCardBanding;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ToolBarHelper;

/**
 * 一些基本需求的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ToolBarHelper.OnToolBarClickListener {

    private final String LogTag = "BaseActivity";
    /**
     * Null until initToolBar runs. Subclasses that use it must call initToolBar after their layout
     * is set, so R.id.toolbar can be found.
     */
    public ToolBarHelper mToolBarHelper;

    /**
     * One dialog shared by every showProgressDialog call. It is created lazily on first show, and
     * dismissProgressDialog does nothing while it is null.
     */
    private Dialog mProgressDialog;

    protected void ShowBindingCreditCard(CreditCardBanding.OnClickListener listener) {
        new CreditCardBanding(this)
                .setOnClickListener(listener)
                .show();
    }

    /**
     * Runs off the main thread. Exceptions are only printed and the outcome goes to aliasLog, so
     * the caller gets no success or failure signal.
     */
    public void addPushAlias(final String alias, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(getApplication()).addAlias(alias, type, aliasLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "addPushAlias").start();
    }

    /**
     * Replaces rather than appends: replacePushTags removes every current tag before adding args.
     * For example, addPushTags("a", "b") ends with tags a and b and drops earlier ones.
     */
    protected void addPushTags(final String... args) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    replacePushTags(args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "addPushTags").start();
    }

    /**
     * Removes only the listed tags, unlike addPushTags and resetPushTags, which clear all tags
     * first.
     */
    protected void deletePushTags(final String... args) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(getApplication()).getTagManager().deleteTags(tagLog, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "deletePushTags").start();
    }

    /**
     * Shared by addPushAlias and removePushAlias. It logs the result text and ignores the ok flag.
     */
    private final UTrack.ICallBack aliasLog = new UTrack.ICallBack() {
        @Override
        public void onMessage(boolean ok, String result) {
            BikeLog.d(LogTag, result);
        }
    };

    /**
     * Logs the tag result. replacePushTags also reuses it to report the delete step.
     */
    private final TagManager.TCallBack tagLog = new TagManager.TCallBack() {
        @Override
        public void onMessage(boolean ok, ITagManager.Result result) {
            BikeLog.d("baseActivity", String.valueOf(result));
        }
    };

    /** Deletes the device's push tags, then adds the given ones. */
    private void replacePushTags(final String... args) {
        // The three steps are chained through callbacks, so deleteTags waits for getTags and
        // addTags waits for deleteTags to report. A null tag list is sent as an empty array.
        final TagManager tagManager = PushAgent.getInstance(getApplication()).getTagManager();
        tagManager.getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean ok, List<String> tags) {
                tagManager.deleteTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean ok, ITagManager.Result result) {
                        tagLog.onMessage(ok, result);
                        // With no args, as from resetPushTags, the device is left with no tags.
                        // The add runs whether or not the delete reported ok.
                        if (args.length > 0) {
                            tagManager.addTags(tagLog, args);
                        }
                    }
                }, tags == null ? new String[0] : tags.toArray(new String[0]));
            }
        });
    }

    /**
     * Replaces the reference that onCreate set to this activity.
     */
    public void bindActivity(BaseActivity activity) {
        mActivity = activity;
    }

    /** A card number with all but its last 4 digits hidden. */
    public String formatCreditCode(String code) {
        // Null or codes of 4 characters or fewer come back unchanged. Longer codes always get the
        // same twelve-star prefix whatever their length: "1234567890123456" and "123456" both
        // become "**** **** **** 3456".
        if (code == null || code.length() <= 4) {
            return code;
        }
        return "**** **** **** " + code.substring(code.length() - 4);
    }

    /** Reloads the signed-in user's profile and saves it, then hands the answer on to the handler. */
    public void refreshUser(final RestResponseHandler handler) {
        // Needs mLocalUser from onCreate for the token. On success the body is parsed into a User
        // and saved before the caller's onSuccess runs, so the handler already sees the new local
        // user. On failure the saved user is left alone.
        AccountAPI.me(mLocalUser.getApiToken(), new RestResponseHandler(this) {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) throws JSONException {
                handler.onFailure(statusCode, response, throwable);
            }

            @Override
            public void onSuccess(int statusCode, String response) throws JSONException {
                mLocalUser.save(new Gson().fromJson(response, User.class));
                handler.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * Does nothing when no dialog has been created yet or it is already hidden.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Each touch is passed to Bugtags before normal dispatch. The return value is the normal
     * dispatch result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    public List<AppMenu> getAppMenus() {
        // Reads the JSON stored by updateAppMenus. A missing key falls back to "[]", which gives
        // an empty list.
        SharedPreferences sharedPreferences = getSharedPreferences("app_menu", Context.MODE_APPEND);
        String appMenuJson = sharedPreferences.getString("menu", "[]");
        Gson gson = new Gson();
        return gson.fromJson(appMenuJson, new TypeToken<List<AppMenu>>() {
        }.getType());
    }

    /**
     * Requires mLocalUser, which is set in onCreate.
     */
    public String getCityID() {
        return mLocalUser.getCityID();
    }

    /**
     * True from construction until onDestroy. The fragment show and remove helpers check it before
     * building a transaction.
     */
    public boolean isActivityAlive() {
        return isActivityAlive;
    }

    private boolean isActivityAlive = true;
    public BaseActivity mActivity;
    public LocalUser mLocalUser;

    /**
     * tv must not be null. Leading and trailing whitespace is dropped.
     */
    public String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    public boolean hasNewEvents() {
        // Compares the id set stored by updateEventsNotify with the ids saved by
        // updateLocalEventsID. Example: notify ["1","2","3"] and local {"1","3"} leave {"2"}, so
        // the result is true. With nothing stored, both default to empty and the result is false.
        SharedPreferences sharedPreferences = getSharedPreferences("events_notify", Context.MODE_APPEND);
        String eventIdsJson = sharedPreferences.getString("notify", "[]");
        Gson gson = new Gson();
        Set<String> busEventIds = gson.fromJson(eventIdsJson, new TypeToken<Set<String>>() {
        }.getType());
        sharedPreferences = getSharedPreferences("local_events", Context.MODE_APPEND);
        Set<String> eventIds = sharedPreferences.getStringSet("local_event_ids", new HashSet<String>());
        BikeLog.d(LogTag, busEventIds.toString());
        BikeLog.d(LogTag, eventIds.toString());
        // removeAll changes busEventIds, which Gson built from the JSON, and only reads the
        // preference set eventIds.
        busEventIds.removeAll(eventIds);
        BikeLog.d(LogTag, busEventIds.toString());
        return busEventIds.size() > 0;
    }

    /**
     * The helper routes toolbar clicks back to the three onToolBar*Click methods below.
     */
    private void initToolBarHelper(Toolbar toolbar) {
        mToolBarHelper = new ToolBarHelper(this, toolbar);
        mToolBarHelper.setOnToolBarClickListener(this);
    }

    protected void initToolBar() {
        // Expects the current layout to contain R.id.toolbar, so call this after setContentView.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBarHelper(toolbar);

    }

    public boolean isEmptyEvents() {
        // Checks only the stored notify list and ignores which ids were already seen. It returns
        // true when nothing was ever stored, because of the "[]" default.
        SharedPreferences sharedPreferences = getSharedPreferences("events_notify", Context.MODE_APPEND);
        String eventIdsJson = sharedPreferences.getString("notify", "[]");
        Gson gson = new Gson();
        Set<String> busEventIds = gson.fromJson(eventIdsJson, new TypeToken<Set<String>>() {
        }.getType());
        BikeLog.d(LogTag, "isEmptyEvents > " + busEventIds.toString());
        return busEventIds.isEmpty();
    }

    public boolean isLogined() {
        // A null or empty stored token counts as logged out.
        return !TextUtils.isEmpty(mLocalUser.getApiToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push start is reported on every activity creation. mLocalUser comes from the LocalUser
        // singleton, and mActivity defaults to this activity.
        PushAgent.getInstance(this).onAppStart();
        mLocalUser = LocalUser.getInstance();
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the fragment helpers log and return instead of committing transactions on a
        // destroyed activity.
        isActivityAlive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and Bugtags pause and resume calls are kept paired with onResume.
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    public void onToolBarLeftViewClick(View v) {
        // The left toolbar button closes the screen. Right and title clicks do nothing unless a
        // subclass overrides them.
        finish();
    }

    @Override
    public void onToolBarRightViewClick(View v) {

    }

    @Override
    public void onToolBarTitleViewClick(View v) {

    }

    /**
     * Overlay that shows a message from layout_no_data. setText works before or after the view
     * exists: the field holds the text for onCreateView, and once the view exists the TextView is
     * updated directly.
     */
    public static class NoDataFragment extends BaseFragment {
        private TextView noData;
        private String text = "暂时没有东西";

        public void setText(String text) {
            this.text = text;
            if (noData != null)
                noData.setText(text);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.layout_no_data, container, false);
            noData = (TextView) root.findViewById(R.id.no_data);
            noData.setText(text);
            return root;
        }
    }

    /**
     * Same deferred-text pattern as NoDataFragment, with a frame animation started each time the
     * view is created.
     */
    public static class ProgressFragment extends BaseFragment {

        private String msg = "努力加载数据";
        private TextView tip;

        public void setText(String msg) {
            this.msg = msg;
            if (tip != null) {
                tip.setText(msg);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.layout_progress, container, false);
            ImageView progress = (ImageView) root.findViewById(R.id.progressBar);
            // The progressBar background in layout_progress must be an AnimationDrawable, or this
            // cast fails.
            AnimationDrawable drawable = (AnimationDrawable) progress.getBackground();
            drawable.start();
            tip = (TextView) root.findViewById(R.id.progress_tip);
            tip.setText(msg);
            return root;
        }
    }

    /**
     * 重试Fragment
     */
    public static class RetryFragment extends BaseFragment {
        private TextView retryTextView;
        OnRetryListener retryListener;

        /**
         * Clicks do nothing until a listener is set. With a listener, the fragment first removes
         * itself and then calls onRetry, so the retry work can show new overlays in the same
         * container.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View currentView = inflater.inflate(R.layout.layout_error, container, false);
            retryTextView = (TextView) currentView.findViewById(R.id.bt_error);
            retryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        getFragmentManager().beginTransaction().remove(RetryFragment.this).commit();
                        retryListener.onRetry();
                    }
                }
            });
            return currentView;
        }


        public interface OnRetryListener {
            void onRetry();
        }

        public void setOnRetryListener(OnRetryListener retryListener) {
            this.retryListener = retryListener;
        }
    }

    /**
     * Each overlay is a single lazily created instance reused across shows. A remove keeps the
     * field, so the next show adds the same instance again.
     */
    private ProgressFragment progressFragment;
    private RetryFragment retryFragment;
    private NoDataFragment noDataFragment;

    protected void removeNoDataFragment() {
        // Removing also checks liveness, so late callbacks after onDestroy only log.
        if (!isActivityAlive) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }
        if (noDataFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(noDataFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void hideProgress() {
        // Same as removeProgressFragment.
        removeProgressFragment();
    }

    public void removeProgressFragment() {
        if (!isActivityAlive) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }
        if (progressFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(progressFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Background counterpart of addPushAlias, reporting through the same aliasLog callback.
     */
    public void removePushAlias(final String alias, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(getApplication()).deleteAlias(alias, type, aliasLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "removePushAlias").start();
    }

    /**
     * Calls replacePushTags with no args, which deletes every tag and adds none.
     */
    protected void resetPushTags() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    replacePushTags();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "resetPushTags").start();
    }

    /**
     * Builds a vertical LinearLayout holding a FrameLayout with id master_container, which holds
     * the layout. setContentView(father) picks the View overload, so this method is not
     * re-entered, and it replaces the tree set by super. master_container is the default target of
     * showProgressFragment and showRetryFragment(listener), so those overlays draw above the page.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        LinearLayout father = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        father.setLayoutParams(params);
        father.setOrientation(LinearLayout.VERTICAL);
        // Inflated with a null parent, so the root element's layout_* attributes are not applied
        // and the FrameLayout gives it default params.
        View inflate = LayoutInflater.from(this).inflate(layoutResID, null);
        {
            FrameLayout fragmentContainer = new FrameLayout(this);
            fragmentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            fragmentContainer.setId(R.id.master_container);
            fragmentContainer.addView(inflate);
            father.addView(fragmentContainer);
        }
        setContentView(father);
    }

    public void showErrorToast(String detailMessage) {
        // Expects JSON with a string field "errors": {"errors":"Token expired"} shows "Token
        // expired". Null shows nothing, and input that is not JSON or lacks the key is only
        // printed.
        if (detailMessage != null) try {
            Toast.makeText(this, new JSONObject(detailMessage).getString("errors"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * resId is the container. The fragment is added only when not already added, and later calls
     * just show it.
     */
    protected void showNoDataFragment(@IdRes int resId) {
        if (!isActivityAlive) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }
        if (noDataFragment == null) {
            noDataFragment = new NoDataFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!noDataFragment.isAdded())
            transaction.add(resId, noDataFragment, "");
        transaction.show(noDataFragment);
        transaction.commitAllowingStateLoss();
    }

    protected void showNoDataFragment(@IdRes int resId, String msg) {
        // setText is safe either way: before the view exists it stores the text, afterwards it
        // updates the view.
        showNoDataFragment(resId);
        if (noDataFragment != null) {
            noDataFragment.setText(msg);
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // A new view is inflated on every call and its align_container becomes the dialog content.
        // That way the message and cancelable flag follow the latest call even though the dialog
        // is reused.
        View root = LayoutInflater.from(this).inflate(R.layout.layout_progress_dialog, null);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.align_container);
        if (mProgressDialog == null) {
            ImageView progress = (ImageView) root.findViewById(R.id.progressBar);
            AnimationDrawable drawable = (AnimationDrawable) progress.getBackground();
            drawable.start();
            mProgressDialog = new Dialog(this, R.style.progress_dialog);
        }
        TextView tip = (TextView) root.findViewById(R.id.progress_tip);
        tip.setText(message);
        mProgressDialog.setContentView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        mProgressDialog.setCancelable(cancelable);
        // An already showing dialog is dismissed and shown again with the new content.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    public void showProgressFragment() {
        // An empty message keeps the previous text, or the default on first use.
        showProgressFragment("");
    }

    /**
     * 显示progressFragment
     */
    public void showProgressFragment(String msg) {
        if (!isActivityAlive) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }
        if (progressFragment == null) {
            progressFragment = new ProgressFragment();
        }
        // Null or empty msg leaves the text set earlier.
        if (!TextUtils.isEmpty(msg)) {
            progressFragment.setText(msg);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!progressFragment.isAdded()) {
            transaction.add(R.id.master_container, progressFragment, "");
        }
        transaction.show(progressFragment);


        // A visible retry overlay is dropped in the same commit, so progress replaces retry in one
        // step.
        if (retryFragment != null && retryFragment.isVisible()) {
            transaction.remove(retryFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * @param resId         容器id
     * @param retryListener 重试回调
     */
    public void showRetryFragment(@IdRes int resId, RetryFragment.OnRetryListener retryListener) {
        // For example, after a failed load: showRetryFragment(listener), then on click the
        // fragment removes itself and onRetry can call showProgressFragment.
        if (!isActivityAlive) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }
        if (retryFragment == null) {
            retryFragment = new RetryFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!retryFragment.isAdded()) {
            transaction.add(resId, retryFragment, "");
        }
        transaction.show(retryFragment);
        transaction.commitAllowingStateLoss();
        // The listener is read only when the button is clicked, so setting it after the commit
        // still applies. A later call replaces the earlier listener.
        retryFragment.setOnRetryListener(retryListener);
    }

    public void showRetryFragment(RetryFragment.OnRetryListener retryListener) {
        // Uses the master_container frame built by setContentView.
        showRetryFragment(R.id.master_container, retryListener);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void updateAppMenus(String appMenuJson) {
        // Stores the JSON as given with no check. Malformed text only fails later, when
        // getAppMenus parses it.
        SharedPreferences sharedPreferences = getSharedPreferences("app_menu", Context.MODE_APPEND);
        sharedPreferences.edit().putString("menu", appMenuJson).apply();
    }

    public void updateEventsNotify(String busEventJson) {
        // Expected to be a JSON array of id strings. hasNewEvents and isEmptyEvents both parse it.
        SharedPreferences sharedPreferences = getSharedPreferences("events_notify", Context.MODE_APPEND);
        sharedPreferences.edit().putString("notify", busEventJson).apply();
    }

    public void updateLocalEventsID(Set<String> eventIds) {
        // hasNewEvents subtracts this set from the notify list. Saving every notified id makes
        // hasNewEvents return false until new ids arrive.
        SharedPreferences sharedPreferences = getSharedPreferences("local_events", Context.MODE_APPEND);
        sharedPreferences.edit().putStringSet("local_event_ids", eventIds).apply();
    }
}
