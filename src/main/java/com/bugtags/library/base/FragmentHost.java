/*
 * pushFragment(Class, ...) wraps the class and arguments in a FragmentInfo and chooses a listener.
 * The FragmentInfo overload reuses or builds the fragment and lets the listener adjust the
 * transaction. It then replaces the container's content and commits.
 */
package com.bugtags.library.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

// An activity that shows its screens as fragments in one container.
public class FragmentHost extends FragmentActivity {

    public void pushFragment(Class fragmentClass, Bundle arguments, int containerId) {
        // The first fragment in an empty container skips the back stack, so back from it finishes
        // the activity instead of leaving the container empty.
        boolean first = getTopFragment(containerId) == null;
        FragmentInfo info = FragmentInfo.create(null, fragmentClass, arguments, containerId, !first);
        info.listener = first ? new FirstTransactionListener(this) : new SecondTransactionListener(this);
        pushFragment(info);
    }

    public void pushFragment(FragmentInfo info) {
        // A fragment already in the info is used; otherwise one is built from the class name, and
        // it must extend BaseFragment or the cast fails.
        BaseFragment fragment = info.fragment != null ? info.fragment
                : (BaseFragment) Fragment.instantiate(this, info.fragmentClass.getName(), info.arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The listener sees the transaction before replace and commit, so whatever it sets applies
        // to this change.
        if (info.listener != null) {
            info.listener.onFragmentTransaction(fragment, transaction);
        }
        transaction.replace(info.containerId, fragment);
        if (info.addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Returns null for an empty container; a fragment there that is not a BaseFragment fails the
     * cast.
     */
    public BaseFragment getTopFragment(int containerId) {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(containerId);
    }
}
