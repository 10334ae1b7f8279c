/*
 * A second fragment transaction callback holding a FragmentHost; like FirstTransactionListener,
 * its handler leaves the fragment and transaction untouched.
 */
package com.bugtags.library.base;

import android.support.v4.app.FragmentTransaction;

class SecondTransactionListener implements FragmentInfo.FragmentTransactionCallback {
    final FragmentHost owner;

    SecondTransactionListener(FragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public void onFragmentTransaction(BaseFragment fragment, FragmentTransaction transaction) {
    }
}
