/*
 * Describes one fragment to show. It holds either an existing instance or a class to build, plus
 * its arguments, the container view id and whether the transaction joins the back stack.
 */
package com.bugtags.library.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

public class FragmentInfo {
    public BaseFragment fragment;
    public Class fragmentClass;
    public FragmentTransactionCallback listener;
    public Bundle arguments;
    public int containerId;
    public int index;
    public boolean addToBackStack;

    /**
     * Sets only the fields passed in, so listener stays null and index stays 0 until a caller
     * assigns them.
     */
    public static FragmentInfo create(BaseFragment fragment, Class fragmentClass, Bundle arguments, int containerId, boolean addToBackStack) {
        FragmentInfo item = new FragmentInfo();
        item.fragment = fragment;
        item.fragmentClass = fragmentClass;
        item.arguments = arguments;
        item.containerId = containerId;
        item.addToBackStack = addToBackStack;
        return item;
    }

    /**
     * Receives the fragment together with its FragmentTransaction, letting an implementation act
     * on that transaction.
     */
    public interface FragmentTransactionCallback {
        void onFragmentTransaction(BaseFragment fragment, FragmentTransaction transaction);
    }
}
