package com.bugtags.library.activity;

import com.bugtags.library.base.FragmentHost;

// The SDK's own screens: left out of the user steps.
public class BaseActivity extends FragmentHost {
}
