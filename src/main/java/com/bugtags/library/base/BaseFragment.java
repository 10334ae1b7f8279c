package com.bugtags.library.base;

import android.support.v4.app.Fragment;

// A screen of BugtagsActivity; the floating button's tick and cross confirm or cancel it.
public class BaseFragment extends Fragment {

    public void onConfirm() {
    }

    public void onCancel() {
        getActivity().finish();
    }
}
