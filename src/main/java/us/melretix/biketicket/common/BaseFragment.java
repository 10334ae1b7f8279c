/*
 * Base fragment that keeps the stored local user and hands dialogs and toasts to the hosting
 * BaseActivity, which must be the host because every such call casts getActivity() to it. It also
 * overlays no-data, retry and progress child fragments on a container view given by id. Each
 * overlay is created lazily, kept in a field and reused: it is added to the container only the
 * first time, and later calls just show or remove it. Every overlay operation first checks
 * isFragmentAlive and the activity's isActivityAlive(), and logs and does nothing if either check
 * fails.
 */
package us.melretix.biketicket.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.util.BikeLog;

public class BaseFragment extends Fragment {
    /**
     * Reset to LocalUser.getInstance() in onAttach, onCreate and onResume, so subclasses read a
     * fresh view of the stored user at each of these points.
     */
    public LocalUser mLocalUser;
    private static final String LogTag = BaseFragment.class.getSimpleName();
    private BaseActivity.NoDataFragment noDataFragment;
    private BaseActivity.RetryFragment retryFragment;
    private BaseActivity.ProgressFragment progressFragment;
    /**
     * Starts true and becomes false only in onDestroy; the overlay methods check it so that no
     * child transaction begins on a destroyed fragment.
     */
    private boolean isFragmentAlive = true;

    /**
     * Registers a push alias on a new background thread named "addPushAlias", so the call never
     * blocks the caller's thread. The callback only logs the result text, and any exception from
     * the push agent is caught and printed rather than thrown.
     */
    public void addPushAlias(final String uid, final String source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(getActivity()).addAlias(uid, source, new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean ok, String result) {
                            BikeLog.d(LogTag, result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },"addPushAlias").start();
    }

    public void dismissProgressDialog() {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    public String getCityID() {
        return mLocalUser.getCityID();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLocalUser = LocalUser.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BikeLog.d(LogTag, "onCreate");
        mLocalUser = LocalUser.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentAlive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mLocalUser = LocalUser.getInstance();
    }

    /**
     * Removes only an overlay that showNoDataFragment has already created; if the field is still
     * null, the guards pass and nothing happens.
     */
    protected void removeNoDataFragment() {

        if (!isFragmentAlive) {
            BikeLog.d(LogTag, "fragment is not alive");
            return;
        }
        if (!((BaseActivity) getActivity()).isActivityAlive()) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }

        if (noDataFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(noDataFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void removeProgressFragment() {

        if (!isFragmentAlive) {
            BikeLog.d(LogTag, "fragment is not alive");
            return;
        }
        if (!((BaseActivity) getActivity()).isActivityAlive()) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }
        if (progressFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(progressFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Expects a JSON object and toasts its "errors" string, so '{"errors":"bad seat"}' shows "bad
     * seat". A null or empty info is skipped, and text that is not JSON or has no "errors" key
     * throws JSONException, which is caught and printed with no toast.
     */
    public void showErrorToast(String info) {
        try {
            if (!TextUtils.isEmpty(info)){
                JSONObject object = new JSONObject(info);
                Toast.makeText(getActivity(),object.getString("errors"),Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(String message) {
        ((BaseActivity) getActivity()).showLongToast(message);
    }

    /**
     * Lazily builds the one no-data overlay, then adds, shows and commits it in a single
     * transaction.
     */
    protected void showNoDataFragment(int viewID) {

        if (!isFragmentAlive) {
            BikeLog.d(LogTag, "fragment is not alive");
            return;
        }
        if (!((BaseActivity) getActivity()).isActivityAlive()) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }
        if (noDataFragment == null) {
            noDataFragment = new BaseActivity.NoDataFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Adding again would attach a fragment that is already attached, so the add step runs only
        // on the first display and later calls just show it.
        if (!noDataFragment.isAdded()) {
            transaction.add(viewID, noDataFragment, "");
        }
        transaction.show(noDataFragment);
        // commitAllowingStateLoss does not throw when the host has already saved its state, which
        // matters for calls arriving late from event callbacks.
        transaction.commitAllowingStateLoss();
    }

    /**
     * When the guards stop the inner call before the overlay was ever created, the field is still
     * null and the hint is dropped.
     */
    public void showNoDataFragment(int viewID, String hint) {
        showNoDataFragment(viewID);
        if (noDataFragment != null) {
            noDataFragment.setText(hint);
        }
    }
    protected void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        ((BaseActivity) getActivity()).showProgressDialog(message, cancelable);
    }

    /**
     * Shows the progress overlay and, in the same transaction, takes away a visible retry overlay,
     * so the two never appear together. Unlike the other overlay methods, its activity check is
     * skipped when getActivity() is null.
     */
    public void showProgressFragment(int viewID) {

        if (!isFragmentAlive) {
            BikeLog.d(LogTag, "fragment is not alive");
            return;
        }
        if (getActivity() != null && !((BaseActivity) getActivity()).isActivityAlive()) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }

        if (progressFragment == null) {
            progressFragment = new BaseActivity.ProgressFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!progressFragment.isAdded()) {
            transaction.add(viewID, progressFragment, "");
        }
        transaction.show(progressFragment);
        // The retry overlay is removed only when it is currently visible; a hidden or
        // never-created one is left as it is.
        if (retryFragment != null && retryFragment.isVisible()) {
            transaction.remove(retryFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showRetryFragment(int viewID, BaseActivity.RetryFragment.OnRetryListener listener) {

        if (!isFragmentAlive) {
            BikeLog.d(LogTag, "fragment is not alive");
            return;
        }
        if (!((BaseActivity) getActivity()).isActivityAlive()) {
            BikeLog.d(LogTag, "activity is not alive");
            return;
        }

        if (retryFragment == null) {
            retryFragment = new BaseActivity.RetryFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!retryFragment.isAdded()) {
            transaction.add(viewID, retryFragment, "");
        }
        transaction.show(retryFragment);
        transaction.commitAllowingStateLoss();
        // The listener is set on the kept instance after the commit, so each call replaces the
        // listener from an earlier call.
        retryFragment.setOnRetryListener(listener);
    }

    public void showShortToast(String message) {
        ((BaseActivity) getActivity()).showShortToast(message);
    }
}
